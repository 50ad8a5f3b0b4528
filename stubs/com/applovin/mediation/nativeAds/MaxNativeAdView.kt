// Stand-in for the AppLovin MAX SDK, whose ad service can't be reached from here: a plain, blank ad view.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.widget.FrameLayout

/**
 * A blank FrameLayout that holds no ad assets and binds nothing.
 */
class MaxNativeAdView(context: Context) : FrameLayout(context)
