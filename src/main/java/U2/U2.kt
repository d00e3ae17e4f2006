package U2

/** Replies with a method call error. */
interface ErrorListener {
    fun onError(error: PluginError)
}

class PluginError(@JvmField val code: Int, @JvmField val message: String?)

/** Told when an activity is done. */
interface DoneListener {
    fun onDone()
}
