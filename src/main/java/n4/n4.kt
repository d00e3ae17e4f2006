package n4

/** The result of a method call. */
interface MethodResult {
    fun error(code: String?, message: String?, details: Any?)

    fun notImplemented()

    fun success(result: Any?)
}
