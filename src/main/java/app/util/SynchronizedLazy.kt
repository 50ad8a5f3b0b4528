/*
 * Computes a value on first read and caches it, using double-checked locking so concurrent readers
 * all get the one stored result.
 */
package app.util

import app.core.AppConstants
import app.lazy.Initializer
import java.io.Serializable

public class SynchronizedLazy<out T>(initializer: Initializer<T>) : ValueProvider<T>, Serializable {
    private var initializer: Initializer<T>? = initializer
    @Volatile private var _value: Any? = AppConstants.UNINITIALIZED_VALUE
    private val lock: Any = this

    override val value: T
        get() {
            // Fast path: once set, the volatile field is read without taking the lock.
            val _v1 = _value
            if (_v1 !== AppConstants.UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            // The second check under the lock (the instance itself) sees a value stored by another
            // thread while this one waited.
            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== AppConstants.UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!.invoke()
                    _value = typedValue
                    // The initializer is dropped after use; it is reached only while unset, so the
                    // !! above never meets null.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Reports the state without forcing initialization.
     */
    override fun toString(): String = if (_value !== AppConstants.UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."

}
