package o2

object f_2 {
    /** Throws NullPointerException when [x] is null. */
    @JvmStatic
    fun A(x: Any?): Any = x ?: throw NullPointerException("null reference")
}
