/*
 * Handles the outcome of a native ad load for the main activity. On success it replaces the
 * current ad, stores the ad view, closes the start dialog and shows the ad dialog. On failure it
 * retries once and otherwise closes the start dialog. All of this state lives on the activity: the
 * current ad, the view holder, the start dialog and the one-time retry flag.
 */
package app.gallery.screens

import android.os.Handler
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.dordero.gallery.MainActivity
import java.io.IOException

class NativeAdListener(val loader: MaxNativeAdLoader, val activity: MainActivity): MaxNativeAdListener() {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, nativeAd: MaxAd) {
        // The previous ad is destroyed before it is replaced, so the activity keeps just one
        // loaded ad.
        activity.currentNativeAd?.let {
            loader.destroy(it)
        }

        activity.currentNativeAd = nativeAd

        // When there is no view, nothing is shown and the start dialog stays open.
        nativeAdView?.let {

            activity.nativeAdHolder.value.nativeAdView = nativeAdView

            // Both UI steps wait until the activity is resumed before they run.
            activity.lifecycleScope.launchWhenResumed {
                activity.startDialog?.dismiss()
            }

            activity.lifecycleScope.launchWhenResumed {
                NativeAdDialogFragment().show(activity.supportFragmentManager, "native")
            }
        }
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        // Retry once after a short delay, otherwise close the start dialog
        if ( activity.shouldRetryNativeAd ) {
            // The flag is cleared before retrying, so a second failure closes the start dialog
            // instead.
            activity.shouldRetryNativeAd = false

            try {
                // Handler() with no arguments binds to the current thread's looper, and the load
                // runs again after 500 ms.
                Handler().postDelayed({ loader.loadAd() }, 500L)
            } catch ( ex: IOException ) {

            }
        } else {
            activity.lifecycleScope.launchWhenResumed {
                activity.startDialog?.dismiss()
            }
        }
    }

    override fun onNativeAdClicked(nativeAd: MaxAd) {

    }

}
