/*
 * A single app-wide marker object, meaningful only when compared by identity.
 */
package app.core

object AppConstants {
    /**
     * Marks a lazy value that has not been computed yet; compared by identity.
     */
    @JvmField
    val UNINITIALIZED_VALUE = Any()
}
