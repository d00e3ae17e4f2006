package f2

object Preconditions {
    /** Throws IllegalStateException when [condition] is false. */
    @JvmStatic
    fun checkState(condition: Boolean) {
        check(condition)
    }
}
