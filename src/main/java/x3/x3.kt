package x3

object h_2 {
    /** The empty key set. */
    @JvmField
    val c = j3.d()
}
