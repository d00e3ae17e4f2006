// Stand-in for Play services' tasks API (Task, TaskCompletionSource, OnCompleteListener), which no registry serves.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

/** Completes once; then each listener is told on its executor. */
class Task<T> internal constructor() {
    /**
     * Reading result before the task completes, or after it fails, gives null in this stub,
     * whereas the getResult of Play services throws in both cases.
     */
    var result: T? = null
        private set
    var exception: Exception? = null
        private set
    private var complete = false
    private val listeners = ArrayList<Pair<Executor, OnCompleteListener<T>>>()

    fun isSuccessful() = synchronized(this) { complete && exception == null }

    fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T> {
        synchronized(this) {
            if (!complete) {
                listeners.add(executor to listener)
                return this
            }
        }
        executor.execute { listener.onComplete(this) }
        return this
    }

    internal fun complete(value: T?, error: Exception?): Boolean {
        val waiting = synchronized(this) {
            if (complete) return false
            result = value
            exception = error
            complete = true
            ArrayList(listeners)
        }
        for ((executor, listener) in waiting) executor.execute { listener.onComplete(this) }
        return true
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun trySetResult(value: T?) = task.complete(value, null)

    fun trySetException(error: Exception) = task.complete(null, error)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
