/*
 * Passes values through to a flow collector and refuses to emit once it has been released.
 */
package r5

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/**
 * Emits to [collector] in [context] until it is released.
 */
class SafeCollector(private val collector: FlowCollector<Any?>, @JvmField val context: CoroutineContext) :
    FlowCollector<Any?> {
    @JvmField
    var released = false

    override suspend fun emit(value: Any?) {
        // After releaseIntercepted, emit throws IllegalStateException instead of reaching the
        // wrapped collector.
        check(!released) { "Flow collector used after it was released" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
