package r5

import kotlin.coroutines.CoroutineContext

/**
 * Emits to [collector] in [context] until it is released.
 */
class k_2(private val collector: q5.e_2, @JvmField val context: CoroutineContext) : q5.e_2 {
    @JvmField
    var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector used after it was released" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
