package delayed

import scheduling.TaskScheduler
import scheduling.TaskType
import java.util.concurrent.ScheduledFuture

/**
 * An action of type [type] that [queue] runs once after a delay.
 */
class DelayedTask(@JvmField val queue: TaskScheduler, @JvmField val type: TaskType, @JvmField val action: Runnable) {
    @Volatile
    @JvmField
    var scheduledFuture: ScheduledFuture<*>? = null

    /** The task no longer waits: its future is dropped. */
    fun markDone() {
        scheduledFuture = null
    }
}
