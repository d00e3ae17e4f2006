package n4

/** The result of a method call: [a] an error, [b] not implemented, [d] a success. */
interface g_2 {
    fun a(code: String?, message: String?, details: Any?)

    fun b()

    fun d(result: Any?)
}
