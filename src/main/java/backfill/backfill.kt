/*
 * Pairs an IndexBackfiller with its TaskScheduler and a slot for the scheduled task.
 */
package backfill

import local.IndexBackfiller
import scheduling.TaskScheduler

class IndexBackfillHolder(@JvmField val backfiller: IndexBackfiller, @JvmField val queue: TaskScheduler) {
    @JvmField
    var task: Any? = null
}
