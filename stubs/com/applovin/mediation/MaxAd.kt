// Stand-in for the AppLovin MAX SDK, whose ad service can't be reached from here: a loaded ad.
package com.applovin.mediation

/**
 * An empty ad object that carries no ad data, unlike the SDK's.
 */
class MaxAd
