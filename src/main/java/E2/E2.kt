package E2

/**
 * A method channel named [b] on messenger [a], with method codec [c].
 */
class e_2(@JvmField val a: o4.g_2, @JvmField val b: String, @JvmField val c: o4.m_2, @JvmField val kind: Int) {

    /** Sets [handler] on the channel: each call is decoded, handled, and its reply encoded. */
    fun F(handler: o4.p_2?) {
        a.setMessageHandler(b, handler?.let {
            { bytes, reply ->
                it.h(c.a(bytes), object : n4.g_2 {
                    override fun a(code: String?, message: String?, details: Any?) = reply(c.c(code, message, details))

                    override fun b() = reply(null)

                    override fun d(result: Any?) = reply(c.b(result))
                })
            }
        })
    }
}
