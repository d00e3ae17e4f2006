package o4

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import plugin.MessageCodec

/** Handles a message that arrives on a channel, and answers it through the reply. */
typealias h_2 = (ByteArray?, (ByteArray?) -> Unit) -> Unit

/** Sends binary messages on named channels, and hands those that arrive to the handler set for their channel. */
interface g_2 {
    fun send(channel: String, message: ByteArray?, reply: ((ByteArray?) -> Unit)?)

    fun setMessageHandler(channel: String, handler: h_2?)
}

/** JSON message codec: a message is one JSON value in UTF-8. */
class l_2 : MessageCodec {
    override fun encodeMessage(message: Any?): ByteArray? {
        if (message == null) return null
        val text = if (message is String) JSONObject.quote(message) else JSONObject.wrap(message).toString()
        return text.toByteArray()
    }

    override fun decodeMessage(bytes: ByteArray?): Any? = bytes?.let { JSONTokener(String(it)).nextValue() }

    companion object {
        @JvmField
        val a = l_2()
    }
}

/** JSON method codec: a call is {"method", "args"}; a reply is [result] or [code, message, details]. */
class m_2 {
    fun a(bytes: ByteArray?): o_2 {
        val json = l_2.a.decodeMessage(bytes) as JSONObject
        return o_2(json.getString("method"), json.opt("args"))
    }

    fun b(result: Any?): ByteArray? = l_2.a.encodeMessage(JSONArray().put(JSONObject.wrap(result)))

    fun c(code: String?, message: String?, details: Any?): ByteArray? =
        l_2.a.encodeMessage(JSONArray().put(code).put(message).put(JSONObject.wrap(details)))

    companion object {
        @JvmField
        val a = m_2()
    }
}

/** A method call: method [a], arguments [b]. */
class o_2(@JvmField val a: String, @JvmField val b: Any?)

/** Handles method calls. */
interface p_2 {
    fun h(call: o_2, result: n4.g_2)
}
