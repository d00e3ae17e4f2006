package E1

/**
 * Flag values by key: [e] is the app's store and [c] its values. An unset flag reads as false.
 */
class r_2 {
    @JvmField
    val flags = HashMap<Any?, Any?>()

    val c: r_2 get() = this

    fun a(key: Any?): Any? = flags[key] ?: false

    companion object {
        @JvmField
        val e = r_2()
    }
}
