/*
 * A no-argument factory that produces one value each time it is invoked.
 */
package app.lazy

fun interface Initializer<out T> {
    fun invoke(): T
}
