package J4

/** Counts an event. */
interface C0_2 {
    fun b()
}
