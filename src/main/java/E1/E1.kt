package E1

/**
 * Flag values by key, in the app's [instance]. An unset flag reads as false.
 */
class Flags {
    @JvmField
    val values = HashMap<Any?, Any?>()

    val store: Flags get() = this

    fun get(key: Any?): Any? = values[key] ?: false

    companion object {
        @JvmField
        val instance = Flags()
    }
}
