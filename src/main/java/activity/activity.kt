package activity

class OnBackPressedHelper(@JvmField var pendingRunnable: Runnable?)

/**
 * Activity callbacks waiting to run.
 */
class ActivityCallbacks {
    @JvmField
    val pending = ArrayList<Runnable>()

    companion object {
        /** Runs and clears the pending callbacks. */
        @JvmStatic
        fun runPending(callbacks: ActivityCallbacks) {
            val due = ArrayList(callbacks.pending)
            callbacks.pending.clear()
            due.forEach { it.run() }
        }
    }
}
