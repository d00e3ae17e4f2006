/*
 * Robolectric tests that build MultiHandler around many kinds of target, usually with an int
 * selector, and check the behaviour each combination gives: channel replies, message sending, flow
 * collection, list filling, counters, activity and permission results, ad callbacks, package
 * lookups, key merging and task forwarding. Answers are read back from Reply.calls or from what
 * the wrapped target recorded. The helper complete builds already finished Tasks, and runSuspend
 * runs a suspend block to its end on the test thread.
 */
package app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import app.bridge.ActivityCallback
import app.bridge.MultiHandler
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.GE
import com.google.android.gms.internal.ads.Ma
import com.google.android.gms.internal.ads.Zl
import com.google.android.gms.internal.ads.ly
import com.google.android.gms.internal.ads.ma
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.editing.SpellCheckPlugin
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.flow.FlowCollector

/**
 * Checks that onDone answers its reply with a single null, and that a null reply makes onDone
 * throw NullPointerException rather than do nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityCallbackTest {
    @Test
    fun repliesNullWhenActivityIsDone() {
        val reply = Reply()
        ActivityCallback(reply).onDone()
        assertEquals(listOf<Any?>(null), reply.calls)
        assertThrows(NullPointerException::class.java) { ActivityCallback(null).onDone() }
    }
}

@RunWith(RobolectricTestRunner::class)
class MultiHandlerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a finished Task that succeeds with value, which may be null, unless error is given,
     * in which case it fails with that error. The source is new, so the try-calls always take
     * effect.
     */
    private fun <T> complete(value: T?, error: Exception? = null): Task<T> =
        TaskCompletionSource<T>().apply { if (error == null) trySetResult(value) else trySetException(error) }.task

    /**
     * Rethrows whatever the block threw. This works only for blocks that finish without
     * suspending; otherwise outcome is still null and the !! throws NullPointerException.
     */
    private fun runSuspend(block: suspend () -> Unit) {
        var outcome: Result<Unit>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        outcome!!.getOrThrow()
    }

    @Test
    fun errorReplyGivesCodeAsText() {
        val reply = Reply()
        // The int code 404 comes back as the text "404", and details is null.
        MultiHandler(reply, 0).onError(U2.PluginError(404, "missing"))
        assertEquals(listOf<Any?>(listOf("error", "404", "missing", null)), reply.calls)
    }

    @Test
    fun keyEventChannelSendsJsonOnMessenger() {
        val messenger: o4.BinaryMessenger = f4.DartExecutor()
        val received = ArrayList<Any?>()
        // The message handler decodes the raw bytes with the JSON codec, so the test sees the map
        // the channel encoded.
        messenger.setMessageHandler("flutter/keyevent") { bytes, _ -> received.add(o4.JSONMessageCodec.INSTANCE.decodeMessage(bytes)) }
        (MultiHandler(messenger).target as messaging.MessageChannelCall).send(mapOf("type" to "keydown"), null)
        assertEquals("keydown", (received.single() as JSONObject).getString("type"))
    }

    @Test
    fun navigationCallIsAnsweredByHandler() {
        val executor = f4.DartExecutor()
        // Only the constructor runs between creating the executor and sending, so the test expects
        // it to register the navigation handler. The reply "[null]" is a one-element JSON array
        // holding null.
        MultiHandler(executor)
        var answer: String? = null
        executor.send("flutter/navigation", """{"method":"pushRoute","args":"/a"}""".toByteArray()) { answer = String(it!!) }
        assertEquals("[null]", answer)
    }

    @Test
    fun restorationPutGetParksAndRejects() {
        val state = H1.RestorationChannel(false)
        val handler = MultiHandler(state, 25)
        val reply = Reply()
        handler.onMethodCall(o4.MethodCall("put", byteArrayOf(1, 2)), reply)
        handler.onMethodCall(o4.MethodCall("get", null), reply)
        handler.onMethodCall(o4.MethodCall("delete", null), reply)
        // Expected answers in call order: put answers null, get returns the stored bytes under
        // "data", and an unknown method is answered as not implemented.
        assertNull(reply.calls[0])
        assertArrayEquals(byteArrayOf(1, 2), (reply.calls[1] as Map<*, *>)["data"] as ByteArray)
        assertEquals("notImplemented", reply.calls[2])
        // When true is passed in, get is not answered: the reply is kept as pendingRequest for
        // later, and nothing is recorded yet.
        val waiting = H1.RestorationChannel(true)
        val parked = Reply()
        MultiHandler(waiting, 25).onMethodCall(o4.MethodCall("get", null), parked)
        assertSame(parked, waiting.pendingRequest)
        assertTrue(parked.calls.isEmpty())
    }

    @Test
    fun spellCheckReachesCheckerOrReportsError() {
        val handler = MultiHandler(C4.SpellCheckChannel(SpellCheckPlugin()), 0)
        val first = Reply()
        val second = Reply()
        val other = Reply()
        handler.onMethodCall(o4.MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("en", "helo")), first)
        handler.onMethodCall(o4.MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("en", "wrld")), second)
        handler.onMethodCall(o4.MethodCall("SpellCheck.other", null), other)
        // Runs whatever is queued on the main looper, so that replies posted there arrive before
        // the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<Any?>(ArrayList<Any?>()), first.calls)
        // The second request arrives while the first is still unanswered, so it gets an error
        // instead of a check. The first gets an empty result list.
        assertEquals(listOf<Any?>(listOf("error", "error", "Previous spell check request still pending.", null)), second.calls)
        assertEquals(listOf<Any?>("notImplemented"), other.calls)
        val unset = Reply()
        // With no plugin, the request is neither answered nor rejected.
        MultiHandler(C4.SpellCheckChannel(null), 0).onMethodCall(o4.MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("en", "x")), unset)
        assertTrue(unset.calls.isEmpty())
    }

    @Test
    fun rendererAttachedThenCleared() {
        val holder = d4.RendererHolder(null)
        val renderer = FlutterRenderer()
        val handler = MultiHandler(holder, 0)
        // Attaching stores the renderer in the holder, and detaching sets it back to null.
        handler.attachToRenderer(renderer)
        assertSame(renderer, holder.renderer)
        handler.detachFromRenderer()
        assertNull(holder.renderer)
    }

    @Test
    fun flowEmitsInOrderAndReleasesEvenOnThrow() {
        val got = ArrayList<Any?>()
        val collector = FlowCollector<Any?> { got.add(it) }
        val block: f5.FlowBlock = {
            emit(1)
            emit(2)
        }
        runSuspend { MultiHandler(block).collect(collector) }
        assertEquals(listOf<Any?>(1, 2), got)
        // used captures the collector the block runs against, so that after the exception the test
        // can see it was still released.
        var used: r5.SafeCollector? = null
        val failing: f5.FlowBlock = {
            used = this
            throw IllegalStateException("boom")
        }
        assertThrows(IllegalStateException::class.java) { runSuspend { MultiHandler(failing).collect(collector) } }
        assertTrue(used!!.released)
    }

    @Test
    fun spreadListFillsInOrder() {
        val handler = MultiHandler(4)
        handler.add("a")
        handler.addAll(arrayOf("b"))
        handler.addAll(listOf("c"))
        handler.addAll(sequenceOf("d").asIterable())
        handler.addAll(listOf("e").iterator())
        // A null and an empty array add nothing. Arrays, Iterables and Iterators each append their
        // items in order after what is already there.
        handler.addAll(null)
        handler.addAll(arrayOf<Any?>())
        assertEquals(listOf("a", "b", "c", "d", "e"), handler.target)
        // A Map is not one of the accepted kinds, so it is rejected with
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException::class.java) { handler.addAll(mapOf(1 to 2)) }
    }

    @Test
    fun counterAndMainHandlerByKind() {
        // The int picks what target becomes: with 3 it is an AtomicLong that each increment raises
        // by one, with 4 it is null, and with 10 it is a Handler on the main looper.
        val counter = MultiHandler(3, 0.toByte())
        counter.increment()
        counter.increment()
        assertEquals(2L, (counter.target as java.util.concurrent.atomic.AtomicLong).get())
        assertNull(MultiHandler(4, 0.toByte()).target)
        val handler = MultiHandler(10, 0.toByte()).target as Handler
        assertSame(Looper.getMainLooper(), handler.looper)
        // Reads Handler's private mAsynchronous field by reflection to check that the handler was
        // built asynchronous.
        assertTrue(Handler::class.java.getDeclaredField("mAsynchronous").apply { isAccessible = true }.getBoolean(handler))
    }

    @Test
    fun headersPrintNameValueLines() {
        val builder = L4.HeadersBuilder()
        // The list alternates names and values, so a, 1, b, 2 prints as two lines.
        builder.namesAndValues.addAll(listOf("a", "1", "b", "2"))
        assertEquals("a: 1\nb: 2\n", MultiHandler(builder).toString())
        // A trailing name with no value is left out of the printed text.
        builder.namesAndValues.add("c")
        assertEquals("a: 1\nb: 2\n", MultiHandler(builder).toString())
    }

    @Test
    fun permissionResultsTakeOldestRequest() {
        val manager = Z.FragmentManager()
        manager.launchedFragments.add(Z.LaunchedFragmentInfo("known"))
        manager.launchedFragments.add(Z.LaunchedFragmentInfo("gone"))
        manager.fragmentStore.fragments["known"] = Any()
        val handler = MultiHandler(manager, 14)
        // Each result takes the oldest request first: "known" is removed and its fragment is found
        // in the store, so nothing is logged.
        handler.onActivityResult(mapOf("camera" to true))
        assertEquals(listOf("gone"), manager.launchedFragments.map { it.who })
        assertTrue(ShadowLog.getLogsForTag("FragmentManager").isEmpty())
        // The first false result takes "gone", which has no fragment, and logs it as unknown. The
        // second finds the queue empty and logs that no permissions were requested.
        handler.onActivityResult(mapOf("camera" to false))
        handler.onActivityResult(mapOf("camera" to false))
        val logs = ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        assertTrue(logs[0].endsWith("unknown Fragment gone") && logs[1].startsWith("No permissions were requested"))
    }

    @Test
    fun externalOfferResultReachesReceiverAndFinishes() {
        val activity = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).setup().get()
        val got = ArrayList<Any?>()
        activity.N = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                got.add(resultCode)
                got.add(resultData?.getInt("INTERNAL_LOG_ERROR_REASON"))
            }
        }
        // A result carrying RESPONSE_CODE 4 reaches the receiver as code 4, with 134 under
        // INTERNAL_LOG_ERROR_REASON, and the activity finishes.
        MultiHandler(activity, 0).onActivityResult(e.ActivityResult(0, Intent().putExtra("RESPONSE_CODE", 4)))
        assertEquals(listOf<Any?>(4, 134), got)
        assertTrue(activity.isFinishing)
        val bare = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).setup().get()
        // With no receiver set and no intent, the activity still finishes.
        MultiHandler(bare, 0).onActivityResult(e.ActivityResult(-1, null))
        assertTrue(bare.isFinishing)
    }

    @Test
    fun adEventsReachListener() {
        val listener = Zl()
        val handler = MultiHandler(listener, 0)
        // e records the message with code 6, and zzb records the result with code 19, in call
        // order, on the listener.
        handler.e(IllegalStateException("no fill"))
        val result = P1.AdLoadResult()
        handler.zzb(result)
        assertEquals(listOf(GE("no fill", 6), ly(result, 19)), listener.a)
        var heard = 0
        // g calls the listener once when one is set, and does nothing, without throwing, when it
        // is null.
        MultiHandler(G1.AdListenerHolder { heard++ }, 0).g("t", 1, null, false)
        MultiHandler(G1.AdListenerHolder(null), 0).g("t", 1, null, false)
        assertEquals(1, heard)
    }

    @Test
    fun initializeAdsAnswersNoAdDirectlyOrInBackground() {
        val threads = ArrayList<String>()
        val heard = CountDownLatch(2)
        val callback = object : S1.AdLoadCallback() {
            override fun onAdFailedToLoad(error: GE) {
                threads.add(Thread.currentThread().name + " " + error.b)
                heard.countDown()
            }
        }
        // With the background flag off, the no-ad answer (code 3) arrives on the calling thread.
        MultiHandler.initializeAds(context, x1.AdRequest("unit"), callback)
        // Setting both Ma.j and the flag entry moves the second answer to the thread named "ads".
        // The finally block resets both, because they are static and shared by every test in the
        // process.
        Ma.j.a = true
        E1.Flags.instance.values[ma.Cc] = true
        try {
            MultiHandler.initializeAds(context, x1.AdRequest("unit"), callback)
            // The latch counts both answers and waits up to five seconds for the background one.
            assertTrue(heard.await(5, TimeUnit.SECONDS))
        } finally {
            Ma.j.a = false
            E1.Flags.instance.values.clear()
        }
        assertEquals(listOf(Thread.currentThread().name + " 3", "ads 3"), threads)
    }

    @Test
    fun packageLookupsUsePackageManager() {
        val handler = MultiHandler(context, 0)
        // Both lookups ask the package manager for the given name. An unknown package fails with
        // NameNotFoundException.
        assertEquals(context.packageName, handler.getApplicationInfo(0, context.packageName).packageName)
        assertEquals(context.packageName, handler.getPackageInfo(0, context.packageName).packageName)
        assertThrows(PackageManager.NameNotFoundException::class.java) { handler.getPackageInfo(0, "no.such.app") }
    }

    @Test
    fun remoteKeysOfTargetAreMerged() {
        val store = u3.SyncEngine()
        val one = u3.Query("one")
        val two = u3.Query("two")
        store.queryViewsByQuery[one] = u3.QueryView(u3.QueryView.View(j3.ImmutableSortedSet().insert("a").insert("b")))
        store.queryViewsByQuery[two] = u3.QueryView(u3.QueryView.View(j3.ImmutableSortedSet().insert("c")))
        store.queriesByTarget[1] = listOf(one, two, u3.Query("unknown"))
        store.limboResolutionsByTarget[2] = u3.LimboResolution("limbo", true)
        val handler = MultiHandler(store, 0)
        // Keys from every view under the target are merged. The query with no view adds nothing.
        assertEquals(listOf<Any?>("a", "b", "c"), handler.getRemoteKeysForTarget(1).toList())
        // A target with a limbo resolution gives just that resolution's key. An unknown target
        // gives the shared empty instance itself.
        assertEquals(listOf<Any?>("limbo"), handler.getRemoteKeysForTarget(2).toList())
        assertSame(x3.DocumentKeys.empty, handler.getRemoteKeysForTarget(3))
    }

    @Test
    fun completionForwardedToSource() {
        val forwarded = TaskCompletionSource<Any?>()
        // onComplete copies a successful Task's result, or a failed Task's exception, into the
        // wrapped source.
        MultiHandler(K2.TaskForwarder(forwarded), 5).onComplete(complete("done"))
        assertEquals("done", forwarded.task.result)
        val failure = IllegalStateException()
        val failed = TaskCompletionSource<Any?>()
        MultiHandler(K2.TaskForwarder(failed), 5).onComplete(complete(null, failure))
        assertSame(failure, failed.task.exception)
    }

    @Test
    fun tokenResultFromTask() {
        val ok = TaskCompletionSource<Any?>()
        MultiHandler(ok, 0).onComplete(complete(K2.TokenResponse("token")))
        assertEquals(K2.TokenResult(Status.RESULT_SUCCESS, "token"), ok.task.result)
        val api = TaskCompletionSource<Any?>()
        // An ApiException is not passed on as a failure: its status becomes the result, with no
        // token. Any other exception fails the source.
        MultiHandler(api, 0).onComplete(complete(null, com.google.android.gms.common.api.ApiException(Status(7))))
        assertEquals(K2.TokenResult(Status(7), null), api.task.result)
        val failure = IllegalStateException()
        val other = TaskCompletionSource<Any?>()
        MultiHandler(other, 0).onComplete(complete(null, failure))
        assertSame(failure, other.task.exception)
    }

    @Test
    fun ownCallerAnsweredByInstantAppCheck() {
        // Marks the app's own package as an instant app, so the check answers true for a caller
        // from that package.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.privateFlags =
            android.content.pm.ApplicationInfo.PRIVATE_FLAG_INSTANT
        assertTrue(MultiHandler(context, 0).isCallerInstantApp())
    }

    @Test
    fun streamHandedOverOnce() {
        val stream = ByteArrayInputStream(byteArrayOf(1))
        val handler = MultiHandler(stream, 0)
        // The first take hands the stream over; later takes give null.
        assertSame(stream, handler.takeInputStream())
        assertNull(handler.takeInputStream())
    }

    @Test
    fun paymentFlagReachesWebViewSettings() {
        val set = ArrayList<Boolean>()
        MultiHandler(object : WebSettingsBoundaryInterface {
            override fun setPaymentRequestEnabled(enabled: Boolean) {
                set.add(enabled)
            }
        }, 0).setPaymentEnabled(true)
        assertEquals(listOf(true), set)
    }

    @Test
    fun providerInstanceOrNullRejected() {
        val instance = P2.d()
        // zza_2 returns the provider's instance as it is. A null instance is rejected with a
        // NullPointerException whose message is checked below.
        assertSame(instance, MultiHandler(Q2.InstanceProvider(instance), 0).zza_2())
        val error = assertThrows(NullPointerException::class.java) { MultiHandler(Q2.InstanceProvider(null), 0).zza_2() }
        assertEquals("Cannot return null from a non-@Nullable @Provides method", error.message)
    }
}
