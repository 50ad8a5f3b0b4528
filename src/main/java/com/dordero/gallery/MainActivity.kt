/*
 * onCreate holds the loading dialog back until the activity is resumed and starts the native ad
 * load. The ad's listener receives both the loader and this activity, so it can update the ad
 * fields below. The public helpers give other screens the photo folder, a share chooser, a widget
 * refresh and a media rescan.
 */
package com.dordero.gallery

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.files.FileUtils
import app.gallery.screens.LoadingDialogFragment
import app.gallery.screens.MainNavigateToCameraCoroutine
import app.gallery.screens.MediaFileFilter
import app.gallery.screens.NativeAdListener
import app.gallery.screens.NativeAdViewModel
import app.gallery.screens.ShowStartDialogCoroutine
import app.util.SynchronizedLazy
import app.util.ValueProvider
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import java.io.File

/**
 * Hosts the camera, gallery and image screens in photos_host_fragment, asks for the camera
 * permission, and shows the loading dialog while the start native ad loads.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Null until an ad loads; StartTest shows that a newer ad replaces it and that the listener's
     * loader destroys the old one.
     */
    var currentNativeAd: MaxAd? = null
    var startDialog: LoadingDialogFragment? = null
    /**
     * Starts true; StartTest shows that a failed start ad is retried once, after 500 ms, and that
     * a second failure closes the loading dialog.
     */
    var shouldRetryNativeAd = true
    /**
     * Built on first use because ViewModelProvider needs the activity attached to its Application;
     * NativeAdDialogFragment reaches this same instance through requireActivity().
     */
    val nativeAdHolder: ValueProvider<NativeAdViewModel> =
        SynchronizedLazy { ViewModelProvider(this)[NativeAdViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        startDialog = LoadingDialogFragment()
        // Runs ShowStartDialogCoroutine only while the activity is RESUMED, and suspends it if the
        // activity drops below that state.
        lifecycleScope.launchWhenResumed { ShowStartDialogCoroutine(this@MainActivity, supportFragmentManager).show() }

        val loader = MaxNativeAdLoader(getString(R.string.native_ad_unit_id), this)
        loader.setNativeAdListener(NativeAdListener(loader, this))
        loader.loadAd()
    }

    fun hasPermissions(): Boolean = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-checks the live permission state instead of reading grantResults; the code must match
        // the request code, which StartTest shows is 11.
        if (requestCode == 11 && hasPermissions()) {
            MainNavigateToCameraCoroutine(this).navigate()
        }
    }

    fun mainOutputDirectory(): File = FileUtils.mediaDirectory(this)

    fun openFile(file: File) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, file.name))
    }

    fun updatePortraitWidget() = PortraitAppWidget.updateAll(this)

    /**
     * Hands the saved photos to the media scanner so other apps see them.
     */
    fun updateGallery() {
        // listFiles returns null for an absent or unreadable folder, which skips the scan; an
        // empty folder scans nothing.
        val paths = mainOutputDirectory().listFiles(MediaFileFilter(0))?.map { it.absolutePath } ?: return
        MediaScannerConnection.scanFile(this, paths.toTypedArray(), null, null)
    }

    companion object {
        val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
