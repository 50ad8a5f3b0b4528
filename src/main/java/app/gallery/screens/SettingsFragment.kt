/*
 * Loads the root preference screen and wires three entries: import an image, open this app's store
 * page, and clear the default shared preferences. While the screen is resumed, it listens for
 * preference changes. A change to "portrait_auto" calls PortraitAppWidget.updateAll. Registering
 * in onResume and unregistering in onPause keep the listener active only while the screen is in
 * front.
 */
package app.gallery.screens

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.dordero.gallery.FileActivity
import com.dordero.gallery.PortraitAppWidget
import com.dordero.gallery.R

/**
 * The import launcher is registered in a property initializer, which runs at construction, before
 * the fragment is created, as registerForActivityResult requires.
 */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A picked image goes through FileActivity's share flow, which copies it into the photos.
     */
    private val importLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            // The picked URI is sent as EXTRA_STREAM of an image ACTION_SEND intent, the same form
            // a share from another app takes.
            startActivity(Intent(requireContext(), FileActivity::class.java).setAction(Intent.ACTION_SEND)
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, it))
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // findPreference returns null when the XML has no such key, so each listener below is set
        // with a safe call.
        val importPreference: Preference? = findPreference("import_photos")
        val rateusPreference: Preference? = findPreference("submit_review")
        val resetAnalytics: Preference? = findPreference("reset_analytics")

        importPreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener { importLauncher.launch("image/*"); true }
        rateusPreference?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // An ACTION_VIEW intent carries this app's package name to the store listing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
            true
        }
        // clear() removes every key in the default preferences file, including portrait_auto, and
        // apply() writes the change in the background.
        resetAnalytics?.onPreferenceClickListener = Preference.OnPreferenceClickListener { sharedPreferences.edit().clear().apply(); true }
    }

    override fun onPause() {
        super.onPause()
        preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Keys other than portrait_auto, and a null key, are ignored.
        when(key) { "portrait_auto" -> {
                PortraitAppWidget.updateAll(requireActivity())
            }
        }
    }

}
