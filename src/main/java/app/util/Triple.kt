/*
 * Holds three values as a serializable data class printed as "(first, second, third)".
 */
package app.util

import java.io.Serializable

data class Triple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {

    override fun toString(): String = "($first, $second, $third)"

}
