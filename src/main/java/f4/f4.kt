package f4

/**
 * Hands each message to the handler set for its channel; with none, the reply is null.
 */
class DartExecutor : o4.BinaryMessenger {
    private val handlers = HashMap<String, o4.BinaryMessageHandler>()

    override fun send(channel: String, message: ByteArray?, reply: ((ByteArray?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) reply?.invoke(null) else handler(message) { reply?.invoke(it) }
    }

    override fun setMessageHandler(channel: String, handler: o4.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
