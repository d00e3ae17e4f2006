package E2

/**
 * A method channel named [name] on [messenger].
 */
class MethodChannel(
    @JvmField val messenger: o4.BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: o4.JSONMethodCodec,
    @JvmField val kind: Int,
) {

    /** Sets [handler] on the channel: each call is decoded, handled, and its reply encoded. */
    fun setMethodCallHandler(handler: o4.MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            { bytes, reply ->
                it.onMethodCall(codec.decodeMethodCall(bytes), object : n4.MethodResult {
                    override fun error(code: String?, message: String?, details: Any?) =
                        reply(codec.encodeErrorEnvelope(code, message, details))

                    override fun notImplemented() = reply(null)

                    override fun success(result: Any?) = reply(codec.encodeSuccessEnvelope(result))
                })
            }
        })
    }
}
