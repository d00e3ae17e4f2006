package remote

import com.google.android.gms.internal.ads.fm
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import local.LruGarbageCollector
import logging.Logger
import scheduling.TaskScheduler
import java.util.concurrent.Callable
import java.util.function.Supplier

class ListenerRegistry

enum class StreamStatus { Initial, Open }

class StreamOwner(@JvmField val stream: HealthCheckStream)

/**
 * A stream that, once open, keeps one health check pending on [queue].
 */
class HealthCheckStream(@JvmField val queue: TaskScheduler) {
    @JvmField
    var state = StreamStatus.Initial

    @JvmField
    val backoff = Backoff()

    @Volatile
    @JvmField
    var healthCheck: Any? = null

    /** The delay before the next reconnect; [reset] drops it back to zero. */
    class Backoff {
        @JvmField
        var delayMs = 0L

        fun reset() {
            delayMs = 0
        }
    }

    companion object {
        @JvmField
        var healthCheckDelayMs = 10_000L
    }
}

/**
 * Kind 1: the health check of [stream] fired, so none is pending any more.
 */
class HealthCheckTask(@JvmField val stream: HealthCheckStream, @JvmField val kind: Int) : Runnable {
    override fun run() {
        stream.healthCheck = null
    }
}

/**
 * The online state, with the timer that waits for the backend.
 */
class ConnectionState(@JvmField var currentState: Int) {
    @JvmField
    var onlineStateTimer: Any? = null

    fun logFailure(message: String) {
        Logger.log(2, "OnlineStateTracker", "%s", message)
    }

    fun setState(state: Int) {
        currentState = state
    }
}

/**
 * Kind 13: hands a channel reply to [args].
 */
class ResultCallback(@JvmField val args: Any?, @JvmField val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(reply: Any?) {
        (args as (Any?) -> Unit)(reply)
    }
}

/**
 * Kind 21: runs the work of a session (channels.ChannelDispatcher.Session).
 */
class TaskWrapper(@JvmField val session: channels.ChannelDispatcher.Session, @JvmField val kind: Int) : Runnable {
    override fun run() {
        session.work.run()
    }
}

class SourceHandle

/**
 * A datastore listening to [source]; [active] is the source once its listen task succeeded.
 */
class DatastoreHolder(@JvmField val source: SourceHandle) {
    @Volatile
    @JvmField
    var active: Any? = null
}

/**
 * Runs a task and hands its outcome back as a Task.
 */
class TaskFactory {
    fun apply(task: Callable<*>): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        try {
            source.trySetResult(task.call())
        } catch (exception: Exception) {
            source.trySetException(exception)
        }
        return source.task
    }
}

/**
 * Kind 12: a listen task completed, so the datastore in [a] (an fm) records its source, or none on failure.
 * Kind 16: the body of a garbage collection: [b]'s LRU collection, returning how many entries it removed.
 */
class CompletionListener(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) :
    OnCompleteListener<Any?>, Supplier<Any?> {

    override fun onComplete(task: Task<Any?>) {
        ((a as fm).c as DatastoreHolder).active = if (task.isSuccessful()) task.result else null
    }

    override fun get(): Any? = (b as LruGarbageCollector).collect()
}
