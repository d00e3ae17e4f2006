package app.dispatch

import activity.ActivityCallbacks
import activity.OnBackPressedHelper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.Assert
import auth.User
import backfill.IndexBackfillHolder
import callbacks.ViewCallback
import capabilities.NetworkCapabilityMapper
import channels.ChannelDispatcher
import channels.ConnectionHandler
import channels.InstanceHolder
import com.google.android.gms.internal.ads.fm
import connectivity.NetworkCallbackHolder
import delayed.DelayedTask
import engine.EngineHolder
import executors.SerialExecutor
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.r_2
import jobs.GarbageCollectionTask
import listeners.ListenerTask
import local.BooleanResultCallback
import local.IndexBackfiller
import local.LruGarbageCollector
import logging.Logger
import messaging.MessageChannelCall
import migration.BackfillTask
import migration.MigrationHolder
import mutations.ChangeBatch
import operations.OperationHandler
import pigeon.PigeonArgs
import plugin.ResultCallbackHolder
import remote.CompletionListener
import remote.ConnectionState
import remote.DatastoreHolder
import remote.HealthCheckStream
import remote.HealthCheckTask
import remote.ListenerRegistry
import remote.ResultCallback
import remote.StreamOwner
import remote.StreamStatus
import remote.TaskFactory
import remote.TaskWrapper
import scheduling.TaskScheduler
import scheduling.TaskType
import views.ViewHolderCallback
import webview.InstanceManagerCleaner
import webview.PigeonInstanceManager
import webview.WeakRefHandle

/**
 * Runnable that performs one of several small tasks, selected by [kind], on [payload].
 */
class DispatchRunnable(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    constructor(kind: Int, payload: Any?, extra: Any?) : this(payload, kind)

    /**
     * Each branch casts payload to the type its kind expects, so a payload that does not match its
     * kind fails with ClassCastException before any work is done; any kind not matched by 0 to 22
     * falls through to the last branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                payload as ListenerRegistry
            }
            1 -> {
                // Called once the stream has opened: it logs the stream's identity hash in hex,
                // marks the stream Open, and resets its backoff so later retries start from the
                // reset state.
                val owner = payload as StreamOwner
                val stream = owner.stream
                Logger.log(1, stream.javaClass.simpleName, "(%x) Stream is open", System.identityHashCode(stream))
                stream.state = StreamStatus.Open
                stream.backoff.reset()
                // A health check is scheduled only when none is pending, so a repeated open does
                // not stack a second timeout on the same stream.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.queue.schedule(
                        TaskType.HEALTH_CHECK_TIMEOUT,
                        HealthCheckStream.healthCheckDelayMs,
                        HealthCheckTask(stream, 1),
                    )
                }
            }
            2 -> {
                val state = payload as ConnectionState
                // This runnable is the timer firing, so the stored reference is cleared before
                // anything else; the assert requires that the state is still 1, since a state
                // change should have cancelled the timer.
                state.onlineStateTimer = null
                Assert.hardAssert("Timer should be canceled if we transitioned to a different state.", state.currentState == 1)
                state.logFailure("Backend didn't respond within 10 seconds\n")
                // After logging the timeout, the state moves from 1 to 3.
                state.setState(3)
            }
            3 -> {
                // This branch always throws. An OutOfMemoryError is rethrown as a new
                // OutOfMemoryError that keeps the original as its cause, so it remains an Error.
                // Any other throwable is wrapped in a RuntimeException.
                val throwable = payload as Throwable
                if (throwable is OutOfMemoryError) {
                    val error = OutOfMemoryError(
                        "Firestore (26.5.0) ran out of memory. " +
                            "Check your queries to make sure they are not loading an excessive amount of data.",
                    )
                    error.initCause(throwable)
                    throw error
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.5.0).", throwable)
            }
            4 -> {
                val task = payload as DelayedTask
                // Delayed tasks must run on their queue's thread; the check runs before any state
                // is read.
                task.queue.checkThread()
                // A task whose scheduledFuture is null is skipped. Otherwise markDone is called
                // before the action runs.
                if (task.scheduledFuture != null) {
                    task.markDone()
                    task.action.run()
                }
            }
            5 -> {
                val cleaner = payload as InstanceManagerCleaner
                // Once hasFinalized is set, this branch does nothing and does not reschedule
                // itself, which ends the periodic drain.
                if (!cleaner.hasFinalized) {
                    while (true) {
                        // The queue is drained until poll returns null. A reference with no entry
                        // in weakReferencesToIds is dropped without further work.
                        val reference = cleaner.referenceQueue.poll() as WeakRefHandle? ?: break
                        val id = cleaner.weakReferencesToIds.remove(reference)
                        if (id != null) {
                            // The id is removed from both instance maps before the
                            // removeStrongReference message carrying that id is sent over the
                            // messenger.
                            cleaner.strongInstances.remove(id)
                            cleaner.weakInstances.remove(id)
                            val listener = cleaner.finalizationListener
                            val api = listener.api
                            val args = PigeonArgs(1, id)
                            MessageChannelCall(
                                api.messenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                PigeonInstanceManager.codecProvider.get(),
                                null,
                            ).send(Assert.singletonList(id), ResultCallback(args, 13))
                        }
                    }
                    // Reposting releaseRunnable after clearInterval makes the drain repeat for as
                    // long as the cleaner is not finalized.
                    cleaner.handler.postDelayed(cleaner.releaseRunnable, cleaner.clearInterval)
                }
            }
            6 -> {
                val holder = payload as InstanceHolder
                val viewHolder = holder.viewHolder
                if (viewHolder != null) {
                    val state = viewHolder.state
                    // The view holder is finished only when it is neither closed nor completed.
                    // pendingTask is cleared in every case, including when there is no view
                    // holder.
                    if (!state.closed && !state.completed) {
                        viewHolder.finish()
                    }
                }
                holder.pendingTask = null
            }
            7 -> {
                val handler = payload as ConnectionHandler
                handler.run()
            }
            8 -> {
                val session = (payload as ChannelDispatcher).session
                // The work is not done here: it is posted to the session's own queue as kind 21 of
                // TaskWrapper.
                session.queue.post(TaskWrapper(session, 21))
            }
            9 -> {
                val handler = payload as OperationHandler
                handler.run(null)
            }
            10 -> {
                val holder = payload as NetworkCallbackHolder
                val events = holder.events
                // The capabilities of the current active network are mapped to connection types,
                // and the result is emitted to the event sink.
                val connectivityManager = holder.connectivity.manager
                events.success(
                    NetworkCapabilityMapper.toConnectionTypes(
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork),
                    ),
                )
            }
            11 -> {
                val owner = payload as ProcessLifecycleOwner
                val registry = owner.registry
                // ON_PAUSE is sent only while no activity is resumed. It also sets pauseSent, which
                // the ON_STOP check below requires.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP can follow ON_PAUSE in the same run, or come later once no activity is
                // started.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is set only after ON_STOP has been dispatched.
                    owner.stopSent = true
                }
            }
            12 -> {
                val helper = payload as OnBackPressedHelper
                val action = helper.pendingRunnable
                if (action != null) {
                    // The pending action is cleared only after it returns, so an action that
                    // throws stays set.
                    action.run()
                    helper.pendingRunnable = null
                }
            }
            13 -> {
                ActivityCallbacks.runPending(payload as ActivityCallbacks)
            }
            14 -> {
                val serialExecutor = payload as SerialExecutor
                val delegate = serialExecutor.executor
                val tasks = serialExecutor.tasks
                val running = serialExecutor.running
                // The compareAndSet guard lets only one task run at a time; a call that loses the
                // race returns without polling the queue.
                if (running.compareAndSet(false, true)) {
                    try {
                        val runnable = tasks.poll()
                        runnable?.run()
                    } finally {
                        // The flag is reset in finally, so a task that throws does not block the
                        // executor. For example, with tasks A and B queued, this run executes A,
                        // clears the flag, sees B and hands a new kind 14 runnable to the
                        // delegate, which then polls B.
                        running.set(false)
                        // Hand the next queued task back to the delegate executor.
                        if (!tasks.isEmpty()) {
                            // Each run takes at most one task, and the next one is dispatched
                            // through the delegate rather than looped here.
                            delegate.execute(DispatchRunnable(serialExecutor, 14))
                        }
                    }
                }
            }
            15 -> {
                val entry = payload as Map.Entry<*, *>
                entry.key!!
                throw ClassCastException()
            }
            16 -> {
                val holder = payload as EngineHolder
                (holder.loaderState.f as FlutterJNI).prefetchDefaultFontManager()
            }
            17 -> {
                val platform = payload as r_2
                platform.e(false)
            }
            18 -> {
                val holder = payload as ViewHolderCallback
                val factory = holder.factory
                // The holder is wrapped as kind 25 of ViewCallback and submitted to the factory's
                // executor.
                val callback = ViewCallback(holder, 25)
                factory.execute(callback)
            }
            19 -> {
                val wrapper = payload as fm
                val datastore = wrapper.c as DatastoreHolder
                val listenerTask = ListenerTask(datastore.source)
                val task = (wrapper.d as TaskFactory).apply(listenerTask)
                // The completion listener receives both the wrapper and the same listenerTask that
                // was passed to apply, and it runs on the scheduler's executor.
                task.addOnCompleteListener((wrapper.b as TaskScheduler).executor, CompletionListener(12, wrapper, listenerTask))
            }
            20 -> {
                val holder = payload as IndexBackfillHolder
                val backfiller = holder.backfiller
                // The backfill runs inside one transaction, and its result is the number of
                // documents written.
                val written = backfiller.persistence.runTransaction("Backfill Indexes", BackfillTask(backfiller, 29)) as Int
                Logger.log(1, "IndexBackfiller", "Documents written: %s", written)
                val delay = IndexBackfiller.scheduleDelayMs
                val queue = holder.queue
                // The branch reschedules itself after scheduleDelayMs and stores the handle in
                // holder.task, so backfill repeats until that handle is cancelled.
                holder.task = queue.schedule(TaskType.INDEX_BACKFILL, delay, DispatchRunnable(holder, 20))
            }
            21 -> {
                val task = payload as GarbageCollectionTask
                val collector = task.collector
                val lruCollector = task.lruCollector
                // Collection runs inside a transaction; hasRun is set only after runTransaction
                // returns.
                collector.persistence.runTransaction("Collect garbage", CompletionListener(16, collector, lruCollector))
                task.hasRun = true
                val delay = LruGarbageCollector.initialDelayMs
                val queue = task.queue
                // Every rerun, not only the first, is scheduled with initialDelayMs. The handle is
                // kept in gcTask.
                task.gcTask = queue.schedule(TaskType.GARBAGE_COLLECTION, delay, DispatchRunnable(task, 21))
            }
            22 -> {
                val holder = payload as MigrationHolder
                // The single-element array lets the row callback set the flag that is read after
                // the query.
                val hasMigration = arrayOf(false)
                val runner = holder.runner
                runner.query("SELECT migration_name FROM data_migrations")
                    .forEachRow(BooleanResultCallback(hasMigration, 1))
                if (hasMigration[0]) {
                    val userIds = HashSet<String>()
                    // The use block closes the cursor even if reading a row throws. The HashSet
                    // keeps each uid once.
                    runner.query("SELECT DISTINCT uid FROM mutation_queues").startCursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            userIds.add(cursor.getString(0))
                        }
                    }
                    val source = runner.migrationSource
                    for (uid in userIds) {
                        val user = User(uid)
                        val queue = runner.mutationQueueFor(user, runner.indexManagerFor(user))
                        val affectedKeys = HashSet<Any?>()
                        val batches = queue.j() as ArrayList<*>
                        val size = batches.size
                        var index = 0
                        // Keys from all of the user's mutation batches are merged; for example,
                        // batches touching {a, b} and {b, c} yield {a, b, c}.
                        while (index < size) {
                            val batch = batches[index]
                            index++
                            affectedKeys.addAll((batch as ChangeBatch).keys())
                        }
                        val documentCache = runner.documentCacheFor(user)
                        // Overlays are rebuilt for every key affected by the user's pending
                        // mutations, using that user's document cache and index manager.
                        MessageChannelCall(source, queue, documentCache, runner.indexManagerFor(user))
                            .applyOverlays(source.keysFor(affectedKeys))
                    }
                    // The BUILD_OVERLAYS row is deleted only after every user has been processed,
                    // so a failure partway through leaves it in place for the next run.
                    runner.execute(
                        "DELETE FROM data_migrations WHERE migration_name = ?",
                        "BUILD_OVERLAYS",
                    )
                }
            }
            else -> {
                // The default branch reports success with a null result.
                val callback = payload as ResultCallbackHolder
                callback.success(null)
            }
        }
    }
}
