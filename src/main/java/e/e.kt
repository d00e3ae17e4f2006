package e

/** Told of a result. */
interface b_2 {
    fun d(result: Any?)
}

/** An activity result: code [a], data [b]. */
class a_2(@JvmField val a: Int, @JvmField val b: android.content.Intent?)
