package f2

object A_2 {
    /** Throws IllegalStateException when [condition] is false. */
    @JvmStatic
    fun b(condition: Boolean) {
        check(condition)
    }
}
