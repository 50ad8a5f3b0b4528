/*
 * Keeps a native ad view in a ViewModel so it outlives configuration changes such as rotation.
 */
package app.gallery.screens

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.applovin.mediation.nativeAds.MaxNativeAdView

class NativeAdViewModel : ViewModel() {
    @SuppressLint("StaticFieldLeak")
    var nativeAdView: MaxNativeAdView? = null
}
