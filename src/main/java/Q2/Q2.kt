/*
 * Each zza_2 call returns the one instance given at construction.
 */
package Q2

/** Provides an instance. */
interface Provider {
    fun zza_2(): Any?
}

class InstanceProvider(private val instance: Any?) : Provider {
    override fun zza_2(): Any? = instance
}
