package f4

/**
 * The Dart executor: hands each message to the handler set for its channel; with none, the reply is null.
 */
class b_2 : o4.g_2 {
    private val handlers = HashMap<String, o4.h_2>()

    override fun send(channel: String, message: ByteArray?, reply: ((ByteArray?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) reply?.invoke(null) else handler(message) { reply?.invoke(it) }
    }

    override fun setMessageHandler(channel: String, handler: o4.h_2?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
