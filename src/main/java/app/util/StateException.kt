/*
 * Unchecked exception built from a message, optionally with the throwable that caused it.
 */
package app.util

public open class StateException : RuntimeException {

    public constructor(message: String, cause: Throwable) : super(message, cause)

    public constructor(message: String) : super(message)

}
