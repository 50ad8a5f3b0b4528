// Stand-in for the AppLovin MAX SDK, whose ad service can't be reached from here: a failed load.
package com.applovin.mediation

/**
 * A failed load that holds only a code and a message.
 */
class MaxError(val code: Int, val message: String)
