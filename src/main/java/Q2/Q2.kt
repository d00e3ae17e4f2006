package Q2

/** Provides an instance. */
interface c_2 {
    fun zza_2(): Any?
}

/** Provides the instance it was given. */
class b_2(private val instance: Any?) : c_2 {
    override fun zza_2(): Any? = instance
}
