package o2

object Preconditions {
    /** Throws NullPointerException when [x] is null. */
    @JvmStatic
    fun checkNotNull(x: Any?): Any = x ?: throw NullPointerException("null reference")
}
