package plugin

interface MessageCodec {
    fun encodeMessage(message: Any?): ByteArray?

    fun decodeMessage(bytes: ByteArray?): Any?
}

/**
 * Reports a success to the method [result] it holds.
 */
class ResultCallbackHolder(@JvmField val result: n4.MethodResult) {
    fun success(x: Any?) {
        result.success(x)
    }
}
