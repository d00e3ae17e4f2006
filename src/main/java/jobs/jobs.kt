/*
 * Declares a result's closed and completed flags, and the state of a garbage collection run on a
 * TaskScheduler.
 */
package jobs

import local.GarbageCollector
import local.LruGarbageCollector
import scheduling.TaskScheduler

class ResultState(@JvmField var closed: Boolean, @JvmField var completed: Boolean)

/**
 * A garbage collection that [queue] runs every LruGarbageCollector.initialDelayMs.
 */
class GarbageCollectionTask(
    @JvmField val collector: GarbageCollector,
    @JvmField val lruCollector: LruGarbageCollector,
    @JvmField val queue: TaskScheduler,
) {
    @JvmField
    var hasRun = false

    /**
     * Kind 21 stores the next scheduled DelayedTask here.
     */
    @JvmField
    var gcTask: Any? = null
}
