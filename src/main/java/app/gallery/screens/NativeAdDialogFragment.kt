/*
 * A dialog that moves the activity's shared native ad view into its own container and wires up a
 * close button.
 */
package app.gallery.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.util.SynchronizedLazy
import app.util.ValueProvider
import com.dordero.gallery.R

/**
 * Shows the loaded native ad view, held by the activity's NativeAdViewModel, with a close button.
 */
class NativeAdDialogFragment : DialogFragment() {
    /**
     * Built on first use because requireActivity() throws before the fragment is attached; since
     * it is keyed to the activity, it yields the same NativeAdViewModel as
     * MainActivity.nativeAdHolder.
     */
    val holder: ValueProvider<NativeAdViewModel> =
        SynchronizedLazy { ViewModelProvider(requireActivity())[NativeAdViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_native_ad, container, false)
        val adContainer: FrameLayout = ViewBindings.findChildViewById(view, R.id.native_ad_container)!!
        // When no ad view is held, the dialog shows only its close button.
        holder.value.nativeAdView?.let { adView ->
            // A view kept across a configuration change still belongs to the old container.
            (adView.parent as? ViewGroup)?.removeView(adView)
            adContainer.addView(adView)
        }
        // StartTest shows this click clears the view model's nativeAdView and removes the "native"
        // dialog.
        ViewBindings.findChildViewById<View>(view, R.id.native_ad_close)!!.setOnClickListener(NavClickListener(this, 1))
        return view
    }
}
