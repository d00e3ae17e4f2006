package scheduling

import app.dispatch.DispatchRunnable
import app.util.Assert
import delayed.DelayedTask
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

enum class TaskType { HEALTH_CHECK_TIMEOUT, INDEX_BACKFILL, GARBAGE_COLLECTION }

/**
 * A queue that runs every task on its one thread.
 */
class TaskScheduler {
    private var thread: Thread? = null
    private val service = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "TaskScheduler").also {
            it.isDaemon = true
            thread = it
        }
    }

    @JvmField
    val executor: Executor = service

    /**
     * Creates a [DelayedTask] for [action] and runs it as DispatchRunnable kind 4 after [delayMs].
     */
    fun schedule(type: TaskType, delayMs: Long, action: Runnable): DelayedTask {
        val task = DelayedTask(this, type, action)
        // The future is recorded on the queue's thread, so it is set before the task can run there.
        service.execute {
            task.scheduledFuture = service.schedule(DispatchRunnable(task, 4), delayMs, TimeUnit.MILLISECONDS)
        }
        return task
    }

    fun checkThread() {
        Assert.hardAssert("Not on the TaskScheduler's thread", Thread.currentThread() === thread)
    }
}
