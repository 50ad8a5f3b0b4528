// Stand-in for the AppLovin MAX SDK, whose ad service can't be reached from here: every load
// answers on the main thread with a blank MaxNativeAdView and a MaxAd; destroy releases nothing.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd

/**
 * Unlike the SDK, which requests ads from its service, each loadAd here posts one main-looper
 * callback reporting a new blank MaxNativeAdView and MaxAd as loaded, and never a failure.
 * adUnitId is ignored and destroy does nothing. A load made before setNativeAdListener reaches no
 * listener.
 */
open class MaxNativeAdLoader(adUnitId: String, private val context: Context) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    open fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            listener?.onNativeAdLoaded(MaxNativeAdView(context), MaxAd())
        }
    }

    open fun destroy(nativeAd: MaxAd) {}
}
