package o4

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import plugin.MessageCodec

/** Handles a message that arrives on a channel, and answers it through the reply. */
typealias BinaryMessageHandler = (ByteArray?, (ByteArray?) -> Unit) -> Unit

/** Sends binary messages on named channels, and hands those that arrive to the handler set for their channel. */
interface BinaryMessenger {
    fun send(channel: String, message: ByteArray?, reply: ((ByteArray?) -> Unit)?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)
}

/** JSON message codec: a message is one JSON value in UTF-8. */
class JSONMessageCodec : MessageCodec {
    override fun encodeMessage(message: Any?): ByteArray? {
        if (message == null) return null
        val text = if (message is String) JSONObject.quote(message) else JSONObject.wrap(message).toString()
        return text.toByteArray()
    }

    override fun decodeMessage(bytes: ByteArray?): Any? = bytes?.let { JSONTokener(String(it)).nextValue() }

    companion object {
        @JvmField
        val INSTANCE = JSONMessageCodec()
    }
}

/** JSON method codec: a call is {"method", "args"}; a reply is [result] or [code, message, details]. */
class JSONMethodCodec {
    fun decodeMethodCall(bytes: ByteArray?): MethodCall {
        val json = JSONMessageCodec.INSTANCE.decodeMessage(bytes) as JSONObject
        return MethodCall(json.getString("method"), json.opt("args"))
    }

    fun encodeSuccessEnvelope(result: Any?): ByteArray? =
        JSONMessageCodec.INSTANCE.encodeMessage(JSONArray().put(JSONObject.wrap(result)))

    fun encodeErrorEnvelope(code: String?, message: String?, details: Any?): ByteArray? =
        JSONMessageCodec.INSTANCE.encodeMessage(JSONArray().put(code).put(message).put(JSONObject.wrap(details)))

    companion object {
        @JvmField
        val INSTANCE = JSONMethodCodec()
    }
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

/** Handles method calls. */
interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: n4.MethodResult)
}
