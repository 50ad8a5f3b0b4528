// Stand-in for the AppLovin MAX SDK, whose ad service can't be reached from here: the load callbacks.
package com.applovin.mediation.nativeAds

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

/**
 * Load and click callbacks, each with an empty default body, so a subclass overrides only the
 * events it handles.
 */
abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, nativeAd: MaxAd) {}

    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}

    open fun onNativeAdClicked(nativeAd: MaxAd) {}
}
