package app.util

import java.util.Collections

object Assert {
    /** Throws an AssertionError with [message] when [condition] is false. */
    @JvmStatic
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) throw AssertionError("INTERNAL ASSERTION FAILED: $message")
    }

    @JvmStatic
    fun <T> singletonList(x: T): List<T> = Collections.singletonList(x)
}
