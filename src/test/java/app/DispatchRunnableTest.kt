/*
 * Checks DispatchRunnable one kind at a time. Each test builds the payload that kind expects, runs
 * DispatchRunnable(payload, kind) on the test thread, and then checks the effects on that payload.
 * Tests that use a TaskScheduler wait for its single thread through drain. Tests that post to the
 * main looper move it forward with ShadowLooper. Reply records what a MethodResult is told, so
 * that replies can be compared as lists. Kinds 0 and 15 are also given payloads of the wrong type
 * and are expected to throw ClassCastException.
 */
package app

import activity.ActivityCallbacks
import activity.OnBackPressedHelper
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.RuntimeEnvironment
import app.dispatch.DispatchRunnable
import auth.User
import backfill.IndexBackfillHolder
import channels.ChannelDispatcher
import channels.ConnectionHandler
import channels.InstanceHolder
import com.google.android.gms.internal.ads.Z_2
import com.google.android.gms.internal.ads.fm
import connectivity.Connectivity
import connectivity.NetworkCallbackHolder
import delayed.DelayedTask
import engine.EngineHolder
import executors.SerialExecutor
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.r_2
import jobs.GarbageCollectionTask
import jobs.ResultState
import local.GarbageCollector
import local.IndexBackfiller
import local.LruGarbageCollector
import local.SqlStatementRunner
import migration.MigrationHolder
import operations.OperationHandler
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import platform.ViewPlatform
import plugin.ResultCallbackHolder
import remote.ConnectionState
import remote.DatastoreHolder
import remote.HealthCheckStream
import remote.ListenerRegistry
import remote.SourceHandle
import remote.StreamOwner
import remote.StreamStatus
import remote.TaskFactory
import scheduling.TaskScheduler
import scheduling.TaskType
import views.ViewHolderCallback
import webview.InstanceManagerCleaner
import webview.PigeonInstanceManager
import webview.WeakRefHandle
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Records what a method result is told. */
class Reply : n4.MethodResult {
    /**
     * Calls are kept in arrival order. A success adds its result as is, so success(null) appears
     * as a null entry. An error adds a four-item list starting with "error", and notImplemented
     * adds that string.
     */
    val calls = ArrayList<Any?>()

    override fun error(code: String?, message: String?, details: Any?) {
        calls.add(listOf("error", code, message, details))
    }

    override fun notImplemented() {
        calls.add("notImplemented")
    }

    override fun success(result: Any?) {
        calls.add(result)
    }
}

/** Waits until every task queued on [queue] so far has run. */
fun drain(queue: TaskScheduler) {
    val done = CountDownLatch(1)
    // The executor runs on one thread in order, so this countdown runs only after every task
    // queued before it; tasks delayed with schedule are not waited for.
    queue.executor.execute { done.countDown() }
    // Fails the test if the queue does not reach the countdown within five seconds.
    assertTrue(done.await(5, TimeUnit.SECONDS))
}

/**
 * Robolectric supplies the application context, the main looper and the log, looper and
 * connectivity shadows that these tests read.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs on the calling thread, so any exception the kind throws reaches the test directly.
     */
    private fun run(payload: Any?, kind: Int) = DispatchRunnable(payload, kind).run()

    @Test
    fun kind0ListenerRegistryOnly() {
        // A ListenerRegistry payload runs without error, while a String payload is expected to
        // fail its cast.
        run(ListenerRegistry(), 0)
        assertThrows(ClassCastException::class.java) { run("registry", 0) }
    }

    @Test
    fun kind1OpensStreamAndSchedulesOneHealthCheck() {
        // Shortens the delay so that the check fires within the polling window below. The field is
        // shared by every stream and is not restored afterwards.
        HealthCheckStream.healthCheckDelayMs = 50
        val stream = HealthCheckStream(TaskScheduler())
        // A nonzero backoff shows that opening the stream resets it to zero.
        stream.backoff.delayMs = 4000
        run(StreamOwner(stream), 1)
        val check = stream.healthCheck as DelayedTask
        // A second run on the already open stream is expected to keep the same pending check
        // rather than schedule another one.
        run(StreamOwner(stream), 1)
        assertSame(check, stream.healthCheck)
        assertEquals(StreamStatus.Open, stream.state)
        assertEquals(0L, stream.backoff.delayMs)
        assertEquals(TaskType.HEALTH_CHECK_TIMEOUT, check.type)
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until the fired check leaves healthCheck null.
        while (stream.healthCheck != null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertNull(stream.healthCheck)
    }

    @Test
    fun kind2TimerFiredOnlyInState1() {
        // From state 1 the timer run is expected to clear the timer, move to state 3 and log under
        // OnlineStateTracker.
        val state = ConnectionState(1)
        state.onlineStateTimer = Any()
        run(state, 2)
        assertNull(state.onlineStateTimer)
        assertEquals(3, state.currentState)
        assertTrue(ShadowLog.getLogsForTag("OnlineStateTracker").any { it.msg.startsWith("Backend didn't respond") })
        // From state 2 the run is expected to throw AssertionError, which is what
        // Assert.hardAssert throws on a false condition.
        assertThrows(AssertionError::class.java) { run(ConnectionState(2), 2) }
    }

    @Test
    fun kind3RethrowsWrapped() {
        val oom = OutOfMemoryError()
        // An Error payload is expected to come back as an Error of the same class, with the
        // original as its cause.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { run(oom, 3) }.cause)
        val other = IllegalStateException()
        // Any other throwable is expected to come back wrapped in a RuntimeException, with the
        // original as its cause.
        assertSame(other, assertThrows(RuntimeException::class.java) { run(other, 3) }.cause)
    }

    @Test
    fun kind4RunsActionOnceOnSchedulerThreadAfterMarkDone() {
        val queue = TaskScheduler()
        val ran = ArrayList<Any?>()
        val done = CountDownLatch(1)
        lateinit var task: DelayedTask
        // The lateinit lets the action read its own task. schedule returns that task well before
        // the 20 ms delay ends.
        task = queue.schedule(TaskType.INDEX_BACKFILL, 20) {
            ran.add(Thread.currentThread().name)
            // The test expects kind 4 to call markDone before the action runs, so this records
            // null.
            ran.add(task.scheduledFuture)
            done.countDown()
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Waits until the queue thread has nothing else pending before ran is compared.
        drain(queue)
        assertEquals(listOf("TaskScheduler", null), ran)
        // The test thread is not the scheduler's thread, so the hard assertion in checkThread
        // throws.
        assertThrows(AssertionError::class.java) { queue.checkThread() }
    }

    @Test
    fun kind5DropsCollectedInstancesAndTellsDart() {
        val messenger = f4.DartExecutor()
        val sent = ArrayList<Any?>()
        // Records the first element of each decoded JSON array sent on the removeStrongReference
        // channel, then replies null.
        messenger.setMessageHandler(
            "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
        ) { bytes, reply ->
            sent.add((o4.JSONMessageCodec.INSTANCE.decodeMessage(bytes) as JSONArray).getLong(0))
            reply(null)
        }
        // The 100 ms interval lets one idle step of the main looper reach the first cleanup.
        val cleaner = InstanceManagerCleaner(PigeonInstanceManager(messenger), 100)
        val reference = WeakRefHandle(Any(), cleaner.referenceQueue)
        cleaner.weakReferencesToIds[reference] = 7L
        cleaner.weakInstances[7L] = reference
        cleaner.strongInstances[7L] = "instance"
        // Id 7 is placed in all three maps, and its reference is enqueued by hand, so the cleanup
        // finds it without a garbage collection.
        reference.enqueue()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(listOf<Any?>(7L), sent)
        assertTrue(cleaner.strongInstances.isEmpty() && cleaner.weakInstances.isEmpty())
        // A nonzero next scheduled time shows that the cleanup posted itself again.
        assertTrue(shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() > 0)
        // Once hasFinalized is set, the next cleanup is expected to run without reposting, leaving
        // nothing scheduled on the looper.
        cleaner.hasFinalized = true
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
        assertEquals(0L, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis())
    }

    @Test
    fun kind6FinishesOpenViewHolderOnly() {
        val open = ResultState(false, false)
        // An open state (closed is false) is expected to be finished, which sets completed, and
        // the holder's pending task is expected to be cleared.
        val holder = InstanceHolder(InstanceHolder.ViewHolder(open))
        holder.pendingTask = Any()
        run(holder, 6)
        assertTrue(open.completed)
        assertNull(holder.pendingTask)
        val closed = ResultState(true, false)
        // A closed state is expected to be left unfinished.
        run(InstanceHolder(InstanceHolder.ViewHolder(closed)), 6)
        assertTrue(!closed.completed)
    }

    @Test
    fun kinds7And9AndDefaultRunTheirHandlers() {
        val ran = ArrayList<Any?>()
        run(ConnectionHandler { ran.add("connection") }, 7)
        // Kind 9 is expected to pass null to the operation, so the lambda records its fallback
        // string.
        run(OperationHandler { ran.add(it ?: "operation with null") }, 9)
        val reply = Reply()
        // Kind 99 is expected to fall to the default branch, which reports success(null) through
        // the holder.
        run(ResultCallbackHolder(reply), 99)
        assertEquals(listOf("connection", "operation with null"), ran)
        assertEquals(listOf<Any?>(null), reply.calls)
    }

    @Test
    fun kind8PostsSessionWorkToItsQueue() {
        val ran = ArrayList<String>()
        run(ChannelDispatcher(ChannelDispatcher.Session(Handler(Looper.getMainLooper())) { ran.add("work") }), 8)
        // The work is posted to the session's Handler rather than run inline, so nothing runs
        // until the main looper is idled.
        assertTrue(ran.isEmpty())
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("work"), ran)
    }

    @Test
    fun kind10SendsActiveNetworkTypes() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Gives the active network Wi-Fi as its only transport, so the first reply is expected to
        // be [wifi].
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        val reply = Reply()
        val holder = NetworkCallbackHolder(ResultCallbackHolder(reply), Connectivity(manager))
        run(holder, 10)
        // With no active network, the second reply is expected to be [none].
        shadowOf(manager).setActiveNetworkInfo(null)
        run(holder, 10)
        assertEquals(listOf(listOf("wifi"), listOf("none")), reply.calls)
    }

    @Test
    fun kind11PausesThenStopsByCounters() {
        val idle = ProcessLifecycleOwner()
        // With both counters at zero, ON_PAUSE and then ON_STOP are expected, each marked as sent.
        run(idle, 11)
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), idle.registry.events)
        assertTrue(idle.pauseSent && idle.stopSent)
        val resumed = ProcessLifecycleOwner()
        // With one started and resumed activity counted, no event is expected.
        resumed.startedCounter = 1
        resumed.resumedCounter = 1
        run(resumed, 11)
        assertTrue(resumed.registry.events.isEmpty())
    }

    @Test
    fun kind12RunsPendingBackPressOnce() {
        var runs = 0
        val helper = OnBackPressedHelper { runs++ }
        run(helper, 12)
        // The second run does nothing, because a successful run is expected to clear the pending
        // action.
        run(helper, 12)
        assertEquals(1, runs)
        assertNull(helper.pendingRunnable)
        val failing = OnBackPressedHelper { throw IllegalStateException() }
        // When the action throws, the exception reaches the caller and pendingRunnable is expected
        // to stay set.
        assertThrows(IllegalStateException::class.java) { run(failing, 12) }
        assertTrue(failing.pendingRunnable != null)
    }

    @Test
    fun kind13RunsPendingActivityCallbacks() {
        val ran = ArrayList<Int>()
        val callbacks = ActivityCallbacks()
        callbacks.pending.add(Runnable { ran.add(1) })
        callbacks.pending.add(Runnable { ran.add(2) })
        // The callbacks are expected to run in insertion order, and the pending list is expected
        // to end up empty.
        run(callbacks, 13)
        assertEquals(listOf(1, 2), ran)
        assertTrue(callbacks.pending.isEmpty())
    }

    @Test
    fun kind14RunsOneQueuedTaskPerDelegateCall() {
        val delegated = ArrayList<Runnable>()
        val ran = ArrayList<Int>()
        // The delegate only records runnables, so the test decides when each delegated
        // DispatchRunnable runs.
        val executor = SerialExecutor { delegated.add(it) }
        executor.execute { ran.add(1) }
        executor.execute { ran.add(2) }
        // Each execute call delegated one kind 14 runnable. Running the first is expected to run
        // only task 1, even though task 2 is already queued.
        delegated.removeAt(0).run()
        assertEquals(listOf(1), ran)
        // Running the remaining delegated runnables, plus any they add, finishes task 2.
        while (delegated.isNotEmpty()) delegated.removeAt(0).run()
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun kind15MapEntryThrows() {
        // A map entry payload is expected to fail its cast.
        assertThrows(ClassCastException::class.java) { run(mapOf("k" to "v").entries.first(), 15) }
    }

    @Test
    fun kind16PrefetchesEngineFonts() {
        val jni = FlutterJNI()
        run(EngineHolder(Z_2(jni)), 16)
        // Exactly one font manager prefetch is expected on the FlutterJNI wrapped in the payload.
        assertEquals(1, jni.fontManagerPrefetches)
    }

    @Test
    fun kind17TellsPlatformPluginFalse() {
        val plugin = r_2()
        run(plugin, 17)
        // The kind is expected to set the payload's flag to false.
        assertEquals(false, plugin.flag)
    }

    @Test
    fun kind18RunsViewCallbackOnPlatform() {
        val ran = ArrayList<String>()
        run(ViewHolderCallback(ViewPlatform()) { ran.add("view") }, 18)
        // The work goes through ViewPlatform, which posts it to the main looper, so it runs only
        // once that looper is idled.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("view"), ran)
    }

    @Test
    fun kind19StartsListenTaskAndListensOnQueue() {
        val queue = TaskScheduler()
        val source = SourceHandle()
        val datastore = DatastoreHolder(source)
        run(fm(queue, datastore, TaskFactory()), 19)
        // After the queue drains, the datastore is expected to hold its own source as active.
        drain(queue)
        assertSame(source, datastore.active)
    }

    @Test
    fun kind20BackfillsInOneTransactionAndReschedules() {
        val backfiller = IndexBackfiller(SqlStatementRunner(context, "backfill.db"))
        backfiller.pending.addAll(listOf("a", "b"))
        val queue = TaskScheduler()
        val holder = IndexBackfillHolder(backfiller, queue)
        // Both pending keys are expected to be indexed in order, the count logged, and a new
        // INDEX_BACKFILL task stored on the holder.
        run(holder, 20)
        assertEquals(listOf<Any?>("a", "b"), backfiller.indexed)
        assertTrue(ShadowLog.getLogsForTag("IndexBackfiller").any { it.msg == "Documents written: 2" })
        val next = holder.task as DelayedTask
        // Draining lets the queue thread record the next task's future before its delay is read.
        drain(queue)
        assertEquals(TaskType.INDEX_BACKFILL, next.type)
        // The remaining delay should be close to scheduleDelayMs; the 5 s margin covers the time
        // already spent.
        assertTrue(next.scheduledFuture!!.getDelay(TimeUnit.MILLISECONDS) > IndexBackfiller.scheduleDelayMs - 5000)
    }

    @Test
    fun kind21CollectsGarbageAndReschedules() {
        val lru = LruGarbageCollector(1)
        // With maxEntries 1, collect removes 3 - 1 = 2 entries from the front of the access order,
        // which are old and mid, so only new stays.
        lru.entries.putAll(mapOf("old" to 1, "mid" to 2, "new" to 3))
        val queue = TaskScheduler()
        val task = GarbageCollectionTask(GarbageCollector(SqlStatementRunner(context, "gc.db")), lru, queue)
        // The collection is expected to run, set hasRun, and store the next GARBAGE_COLLECTION
        // task in gcTask, whose future is read after the drain.
        run(task, 21)
        assertEquals(setOf<Any?>("new"), lru.entries.keys)
        assertTrue(task.hasRun)
        drain(queue)
        val next = task.gcTask as DelayedTask
        assertEquals(TaskType.GARBAGE_COLLECTION, next.type)
        assertTrue(next.scheduledFuture!!.getDelay(TimeUnit.MILLISECONDS) > LruGarbageCollector.initialDelayMs - 5000)
    }

    @Test
    fun kind22BuildsOverlaysOncePerKeyOfEachUser() {
        val runner = SqlStatementRunner(context, "overlays.db")
        // Alice has batch 1 with keys a and b, and batch 2 with keys b and c. Bob has batch 1 with
        // key d.
        runner.execute("INSERT INTO mutation_queues VALUES (?, ?, ?)", "alice", 1, "a,b")
        runner.execute("INSERT INTO mutation_queues VALUES (?, ?, ?)", "alice", 2, "b,c")
        runner.execute("INSERT INTO mutation_queues VALUES (?, ?, ?)", "bob", 1, "d")
        // Without a BUILD_OVERLAYS row in data_migrations, the migration is expected to write no
        // overlays.
        run(MigrationHolder(runner), 22)
        assertTrue(runner.documentCacheFor(User("alice")).isEmpty())
        runner.execute("INSERT INTO data_migrations VALUES (?)", "BUILD_OVERLAYS")
        run(MigrationHolder(runner), 22)
        // Each sorted key is paired with the number of its user's batches that touch it: a only in
        // batch 1, b in both, c only in batch 2, giving 1, 2 and 1.
        assertEquals(listOf("a" to 1, "b" to 2, "c" to 1), runner.documentCacheFor(User("alice")))
        assertEquals(listOf("d" to 1), runner.documentCacheFor(User("bob")))
        // The migration row is expected to be deleted once the overlays are built.
        runner.query("SELECT migration_name FROM data_migrations").startCursor().use { assertEquals(0, it.count) }
    }
}
