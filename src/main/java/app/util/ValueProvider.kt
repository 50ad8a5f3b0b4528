/*
 * Read-only source of a value, implemented here by both lazy holders.
 */
package app.util

interface ValueProvider<out T> {

    val value: T

}
