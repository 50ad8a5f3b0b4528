/*
 * Computes a value on first read and caches it, with no locking, so two threads reading at once
 * could both run the initializer.
 */
package app.util

import app.core.AppConstants
import app.lazy.Initializer
import java.io.Serializable

public class UnsafeLazy<out T>(initializer: Initializer<T>) : ValueProvider<T>, Serializable {
    private var initializer: Initializer<T>? = initializer
    private var _value: Any? = AppConstants.UNINITIALIZED_VALUE

    override val value: T
        get() {
            // A sentinel, not null, marks the unset state, so an initializer returning null still
            // runs only once.
            if (_value === AppConstants.UNINITIALIZED_VALUE) {
                _value = initializer!!.invoke()
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    /**
     * Does not trigger initialization.
     */
    override fun toString(): String = if (_value !== AppConstants.UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."

}
