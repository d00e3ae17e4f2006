package jobs

import scheduling.TaskScheduler

class ResultState(@JvmField var closed: Boolean, @JvmField var completed: Boolean)

/**
 * A garbage collection that [queue] runs every LruGarbageCollector.initialDelayMs.
 */
class GarbageCollectionTask(@JvmField val collector: Any?, @JvmField val lruCollector: Any?, @JvmField val queue: TaskScheduler) {
    @JvmField
    var hasRun = false

    @JvmField
    var gcTask: Any? = null
}
