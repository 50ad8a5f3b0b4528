/*
 * Serializable result holder whose Failure case wraps a throwable, with equality and hash taken
 * from that exception. exceptionOrNull returns the exception when given a Failure and null for any
 * other value.
 */
package app.util

import java.io.Serializable

public class Result<out T> : Serializable {

    @PublishedApi
    internal class Failure(
        @PublishedApi
        internal val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    public companion object {
        @JvmStatic
        public fun exceptionOrNull(value: Any?): Throwable? = when (value) {
            is Failure -> value.exception
            else -> null
        }
    }

}
