package q5

/** A flow: [l] emits its values to a collector. */
interface d {
    suspend fun l(collector: e_2)
}

/** Collects the values of a flow. */
interface e_2 {
    suspend fun emit(value: Any?)
}
