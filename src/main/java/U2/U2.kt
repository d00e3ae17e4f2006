package U2

/** Replies with a method call error. */
interface g_2 {
    fun a(error: f_2)
}

/** A method call error: code [a], message [b]. */
class f_2(@JvmField val a: Int, @JvmField val b: String?)

/** Told when an activity is done. */
interface d {
    fun a()
}
