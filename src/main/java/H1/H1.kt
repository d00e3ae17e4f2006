package H1

/**
 * The restoration channel's state: whether the data is awaited, the engine has it, and the framework asked for
 * it; the data; and a request parked until the data comes.
 */
class RestorationChannel(@JvmField var waitForData: Boolean) {
    @JvmField
    var engineHasData = false

    @JvmField
    var frameworkRequested = false

    @JvmField
    var data: ByteArray? = null

    @JvmField
    var pendingRequest: n4.MethodResult? = null

    companion object {
        /** The reply to a "get": restoration on, with [bytes]. */
        @JvmStatic
        fun packageData(bytes: ByteArray?): Map<String, Any?> = hashMapOf("enabled" to true, "data" to bytes)
    }
}
