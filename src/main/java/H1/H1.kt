package H1

/**
 * The restoration channel's state: [a] data is awaited, [b] the engine has it, [c] the framework asked for it,
 * [d] the data, [f] a request parked until the data comes.
 */
class I_2(@JvmField var a: Boolean) {
    @JvmField
    var b = false

    @JvmField
    var c = false

    @JvmField
    var d: ByteArray? = null

    @JvmField
    var f: n4.g_2? = null

    companion object {
        /** The reply to a "get": restoration on, with [bytes]. */
        @JvmStatic
        fun a(bytes: ByteArray?): Map<String, Any?> = hashMapOf("enabled" to true, "data" to bytes)
    }
}
