package channels

import android.os.Handler
import jobs.ResultState

/**
 * A view holder that is finished once, and the task still pending for it.
 */
class InstanceHolder(@JvmField val viewHolder: ViewHolder?) {
    @JvmField
    var pendingTask: Any? = null

    class ViewHolder(@JvmField val state: ResultState) {
        fun finish() {
            state.completed = true
        }
    }
}

class ConnectionHandler(private val action: Runnable) {
    fun run() {
        action.run()
    }
}

/**
 * Posts the [Session]'s work to its queue.
 */
class ChannelDispatcher(@JvmField val session: Session) {
    class Session(@JvmField val queue: Handler, @JvmField val work: Runnable)
}
