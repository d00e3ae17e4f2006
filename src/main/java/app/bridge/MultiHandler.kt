/*
 * Gathers many unrelated callback interfaces into one class that keeps an untyped target and an
 * integer kind. Each constructor builds or receives the target and fixes the kind, and each
 * interface method casts the target to the type that method needs. Methods shared by several roles
 * (onActivityResult, onMethodCall, onComplete, toString) branch on kind to pick the cast. A caller
 * must therefore pair an instance only with the methods that match the target it was built with,
 * since any other pairing fails with a ClassCastException at the cast.
 */
package app.bridge

import C4.SpellCheckChannel
import E1.Flags
import G1.AdLoadTask
import H1.RestorationChannel
import J4.Counter
import Z.FragmentManager
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.ads.Be
import com.google.android.gms.internal.ads.GE
import com.google.android.gms.internal.ads.Ma
import com.google.android.gms.internal.ads.Oh
import com.google.android.gms.internal.ads.Zl
import com.google.android.gms.internal.ads.cE
import com.google.android.gms.internal.ads.ly
import com.google.android.gms.internal.ads.ma
import com.google.android.gms.internal.ads.xh
import com.google.android.gms.internal.play_billing.t_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import d4.RenderSurface
import d4.RendererHolder
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.editing.SpellCheckPlugin
import j3.ImmutableSortedSet
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import o4.JSONMethodCodec
import o4.MethodCall
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import r5.SafeCollector
import u3.Query
import u3.QueryView
import u3.SyncEngine
import x3.DocumentKeys

/**
 * target is a var only so takeInputStream can clear it after handing the stream out; kind never
 * changes after construction and is the only thing the branching methods read to choose a path.
 */
class MultiHandler(
    var target: Any?,
    val kind: Int
) :
    U2.ErrorListener, Oh, Counter, OnCompleteListener<Any?>, cE, Q2.Provider, e.ActivityResultCallback,
    RenderSurface, o4.MethodCallHandler, Flow<Any?> {

    /**
     * Stores the flow block as target with kind 28; collect later runs it as a suspend extension
     * on a SafeCollector.
     */
    constructor(block: f5.FlowBlock) : this(block, 28)

    /**
     * Kind 21 holds an ArrayList presized to capacity, the target that add and addAll cast to.
     */
    constructor(capacity: Int) : this(
        ArrayList<Any?>(capacity), 21
    )

    /**
     * kind decides the target: 4 gives null, 10 gives a Handler on the main looper, and every
     * other value gives a fresh AtomicLong for increment.
     */
    constructor(kind: Int, marker: Byte) : this(
        when (kind) {
            4 -> null
            10 -> {
                val mainLooper = Looper.getMainLooper()
                val handler: Handler
                // On Android P and later the platform factory makes the asynchronous handler;
                // older releases go through the reflective branch below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = A.HandlerCompat.createAsync(mainLooper)
                } else {
                    // Creates an asynchronous main-thread handler through the hidden constructor
                    handler = try {
                        // The third argument true asks for an asynchronous handler, whose messages
                        // are not held back by synchronization barriers on the main looper.
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        ).newInstance(mainLooper, null, true)
                    } catch (exception: IllegalAccessException) {
                        // When the constructor cannot be found, reached or instantiated, a plain
                        // Handler on the same looper is used, which differs only in being
                        // synchronous.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception)
                        Handler(mainLooper)
                    } catch (exception: InvocationTargetException) {
                        // A failure inside the constructor itself is not masked: unchecked causes
                        // are rethrown unchanged and any checked cause is wrapped in a
                        // RuntimeException.
                        val cause = exception.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                // This handler is the value of the when branch and so becomes the target.
                handler
            }
            else -> AtomicLong()
        }, kind
    )

    /**
     * The builder's flat list is copied so that names sit at even indexes and values at the
     * following odd ones; kind 9 is the case toString prints as header lines.
     */
    constructor(builder: L4.HeadersBuilder) : this(builder.namesAndValues.toTypedArray(), 9)

    /**
     * Wraps a message channel on "flutter/keyevent" using the JSON message codec and tags it kind
     * 23.
     */
    constructor(messenger: o4.BinaryMessenger) : this(
        messaging.MessageChannelCall(
            messenger,
            "flutter/keyevent",
            o4.JSONMessageCodec.INSTANCE,
            null
        ), 23
    )

    /**
     * The channel gets its NavigationHandler before it is returned, so calls on
     * "flutter/navigation" are handled as soon as this object exists; kind is 24.
     */
    constructor(executor: f4.DartExecutor) : this(
        run {
            val handler = R4.NavigationHandler(29)
            val channel = E2.MethodChannel(
                executor,
                "flutter/navigation",
                JSONMethodCodec.INSTANCE,
                23
            )
            channel.setMethodCallHandler(handler)
            channel
        },
        24
    )

    /**
     * Needs the ArrayList target from the capacity constructor.
     */
    fun add(element: Any?) {
        (target as ArrayList<Any?>).add(element)
    }

    /**
     * The error's numeric code is turned into its decimal string, since MethodResult.error takes a
     * String code; no details object is sent.
     */
    override fun onError(error: U2.PluginError) {
        (target as n4.MethodResult).error(
            java.lang.String.valueOf(error.code),
            error.message,
            null
        )
    }

    /**
     * getAndIncrement is atomic, so concurrent callers never lose a count.
     */
    override fun increment() {
        (target as AtomicLong).getAndIncrement()
    }

    /**
     * Kind 14 reads a permission-result map with a FragmentManager target; every other kind treats
     * the result as an ActivityResult for the billing proxy activity.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            14 -> {
                val map = result as Map<*, *>
                val fragmentManager = target as FragmentManager
                val permissions: Array<String?> = map.keys.map { it as String }.toTypedArray()
                val granted = ArrayList<Any?>(map.values)
                // One slot per map value, so results and permissions have the same length.
                val results = IntArray(granted.size)
                val length = results.size
                var i = 0
                while (i < length) {
                    // For example, {camera=true, mic=false} gives [PERMISSION_GRANTED, PERMISSION_DENIED].
                    results[i] = if (granted[i] as Boolean) {
                        PackageManager.PERMISSION_GRANTED
                    } else {
                        PackageManager.PERMISSION_DENIED
                    }
                    i++
                }
                // pollFirst removes the oldest pending request from the queue; an empty queue
                // yields null and only a warning is logged.
                val requestedFragment = fragmentManager.launchedFragments.pollFirst()
                if (requestedFragment == null) {
                    Log.w(
                        "FragmentManager",
                        "No permissions were requested for $this"
                    )
                } else {
                    val who: String? = requestedFragment.who
                    // The request is matched by its who string, so a fragment removed from the
                    // store since it asked gets only a warning.
                    if (fragmentManager.fragmentStore.findFragmentByWho(who) == null) {
                        Log.w(
                            "FragmentManager",
                            "Permission request result delivered for unknown Fragment $who"
                        )
                    }
                }
            }

            else -> {
                // In this branch every path ends with the activity being finished, whatever the
                // result and receiver.
                val activity = target as ProxyBillingActivityV2
                val activityResult = result as e.ActivityResult
                val intent = activityResult.data
                val resultCode = activityResult.resultCode
                // With no intent there are no extras, and a RESULT_OK reply may then send a null
                // bundle.
                var bundle: Bundle? =
                    if (intent == null) null else intent.getExtras()
                // Any code but RESULT_OK gets error extras, so a Bundle is created when the intent
                // carried none.
                if (resultCode != Activity.RESULT_OK) {
                    if (bundle == null) {
                        bundle = Bundle()
                    }
                    t_2.h("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
                    // The reason number and the details text are set only for non-OK result codes,
                    // so a successful flow sends the extras untouched.
                    bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134)
                    val details = "External offer flow finished with error resultCode: $resultCode"
                    bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS", details)
                }
                // The billing response code comes from the intent alone, independent of the
                // activity resultCode checked above.
                val responseCode: Int = t_2.e(intent, "ProxyBillingActivityV2").a
                val receiver: ResultReceiver? = activity.N
                if (receiver != null) {
                    // The receiver gets both the response code and the bundle, which may hold the
                    // error extras added above.
                    receiver.send(responseCode, bundle)
                } else {
                    t_2.h("ProxyBillingActivityV2", "External offer flow result receiver is null")
                }
                // A response code of 0 adds no log line; any other value is logged before the
                // activity closes.
                if (responseCode != 0) {
                    t_2.h(
                        "ProxyBillingActivityV2",
                        "External offer flow finished with billing responseCode: $responseCode"
                    )
                }
                activity.finish()
            }
        }
    }

    /**
     * Runs under the listener's own monitor, the same lock zzb takes, so the two never call h1 at
     * the same time; a null message is passed through unchanged.
     */
    override fun e(error: Throwable) {
        val listener = target as Zl
        val message = error.message
        synchronized(listener) {
            listener.h1(GE(message, 6))
        }
    }

    /**
     * Spreads any supported container into the list: null is ignored, an empty array adds nothing,
     * and an unsupported type throws UnsupportedOperationException. For example, on a list [0],
     * addAll(arrayOf(1, 2)) gives [0, 1, 2].
     */
    fun addAll(elements: Any?) {
        val list = target as ArrayList<Any?>
        if (elements != null) {
            if (elements is Array<*>) {
                if (elements.isNotEmpty()) {
                    // Growing once for the whole array avoids repeated reallocation while the
                    // elements are copied in.
                    list.ensureCapacity(list.size + elements.size)
                    java.util.Collections.addAll(list, *elements)
                    return
                }
            } else {
                if (elements is Collection<*>) {
                    // A Collection is added in bulk; a plain Iterable or an Iterator is copied one
                    // element at a time, and an Iterator is left exhausted.
                    list.addAll(elements)
                    return
                }
                if (elements is Iterable<*>) {
                    for (element in elements) {
                        list.add(element)
                    }
                } else {
                    if (elements !is Iterator<*>) {
                        throw UnsupportedOperationException("Don't know how to spread " + elements.javaClass)
                    }
                    while (elements.hasNext()) {
                        list.add(elements.next())
                    }
                }
            }
        }
    }

    /**
     * None of the four arguments is read; U runs only when the holder currently has a listener.
     */
    override fun g(text: String?, number: Int, detail: String?, flag: Boolean) {
        val listener: xh? = (target as G1.AdListenerHolder).listener
        if (listener != null) {
            listener.U()
        }
    }

    /**
     * Kind 25 serves the restoration channel with "get" and "put"; every other kind serves the
     * spell-check channel.
     */
    override fun onMethodCall(call: MethodCall, result: n4.MethodResult) {
        when (kind) {
            25 -> {
                val restoration: RestorationChannel = target as RestorationChannel
                val method = call.method
                val arguments: Any? = call.arguments

                when (method) {
                    "get" -> {
                        // The flag is set before the branch, so the request is recorded even when
                        // its reply is parked.
                        restoration.frameworkRequested = true
                        // While the data is awaited and the engine has none, the reply is parked to
                        // be answered later. Otherwise it is answered now from the stored bytes.
                        if (!restoration.engineHasData && restoration.waitForData) {
                            restoration.pendingRequest = result
                        } else {
                            result.success(RestorationChannel.packageData(restoration.data))
                        }
                    }
                    "put" -> {
                        // The cast allows null, so "put" may clear the stored bytes; the reply is
                        // always a null success.
                        restoration.data = arguments as ByteArray?
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                val spellCheckChannel = target as SpellCheckChannel
                // Only with a handler set does the call get an answer; otherwise result is left
                // untouched.
                if (spellCheckChannel.handler != null) {
                    val method = call.method
                    val arguments: Any? = call.arguments
                    when (method) {
                        "SpellCheck.initiateSpellCheck" -> {
                            try {
                                // The arguments list holds the locale at index 0 and the text at
                                // index 1; the plugin gets result and answers through it.
                                val argument = arguments as ArrayList<*>
                                val locale = argument.get(0) as String?
                                val text = argument.get(1) as String?

                                (spellCheckChannel.handler as SpellCheckPlugin).initiateSpellCheck(locale, text, result)
                            } catch (exception: IllegalStateException) {
                                // An IllegalStateException from the plugin becomes an error reply
                                // with code "error" and the exception message.
                                result.error("error", exception.message, null)
                            }
                        }

                        else -> result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * The holder keeps the renderer until detachFromRenderer sets it back to null.
     */
    override fun attachToRenderer(renderer: FlutterRenderer) {
        (target as RendererHolder).renderer = renderer
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo(flags: Int, packageName: String): ApplicationInfo {
        // flags comes first here, while PackageManager takes the package name first; an unknown
        // package throws NameNotFoundException to the caller.
        return (target as Context).getPackageManager().getApplicationInfo(packageName, flags)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // SafeCollector binds the collector to the context of the coroutine that is collecting.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as suspend SafeCollector.() -> Unit).invoke(safeCollector)
        } finally {
            // Runs after the block ends normally, throws or is cancelled, so intercepted state is
            // always released.
            safeCollector.releaseIntercepted()
        }
    }

    override fun detachFromRenderer() {
        (target as RendererHolder).renderer = null
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags: Int, packageName: String): PackageInfo {
        // Same argument order and exception as getApplicationInfo.
        return (target as Context).getPackageManager().getPackageInfo(packageName, flags)
    }

    /**
     * A limbo resolution that received its document gives only its key. Otherwise the synced
     * documents of every query of the target that has a view are merged, and an unknown target
     * gives DocumentKeys.empty.
     */
    fun getRemoteKeysForTarget(targetId: Int): ImmutableSortedSet {
        val store = (target as SyncEngine).syncEngine()
        val queryViews = store.queryViewsByQuery
        val queriesByTarget = store.queriesByTarget
        // Looked up first, since a limbo resolution that already has its document decides the
        // answer alone.
        val limboResolution = store.limboResolutionsByTarget[targetId]

        val merged: ImmutableSortedSet = when {
            limboResolution != null && limboResolution.receivedDocument -> {
                DocumentKeys.empty.insert(limboResolution.key)
            }
            else -> {
                var current: ImmutableSortedSet = DocumentKeys.empty
                if (queriesByTarget.containsKey(targetId)) {
                    for (query in queriesByTarget.get(targetId) as List<Query>) {
                        if (queryViews.containsKey(query)) {
                            // Each query of the target adds its view's synced documents to the
                            // running union; a query with no view adds nothing.
                            var larger: ImmutableSortedSet = (queryViews.get(query) as QueryView).view.syncedDocuments
                            var smaller: ImmutableSortedSet = current
                            // Insert the elements of the smaller set into the larger one
                            if (smaller.store.size() >= larger.store.size()) {
                                val swap = larger
                                larger = smaller
                                smaller = swap
                            }
                            for (element in smaller) {
                                // insert returns the resulting set, so it must be reassigned.
                                larger = larger.insert(element)
                            }
                            // current now holds the union of every view visited so far.
                            current = larger
                        }
                    }
                }
                current
            }
        }
        return merged
    }

    /**
     * Kind 5 forwards the task outcome unchanged; every other kind converts it into a TokenResult.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            5 -> {
                val source = (target as K2.TaskForwarder).source
                if (task.isSuccessful()) {
                    // trySetResult and trySetException do not throw if the source is already
                    // complete; the later outcome is dropped.
                    source.trySetResult(task.result)
                } else {
                    val exception = task.exception
                    // A failed task is expected to carry an exception; checkNotNull throws
                    // otherwise.
                    o2.Preconditions.checkNotNull(exception)
                    source.trySetException(exception!!)
                }
            }
            else -> {
                val source = target as TaskCompletionSource<Any?>
                if (task.isSuccessful()) {
                    // A successful task must hold a TokenResponse, whose token is wrapped with a
                    // success Status.
                    val token = (task.result as K2.TokenResponse).token
                    source.trySetResult(K2.TokenResult(Status.RESULT_SUCCESS, token))
                } else {
                    val exception = task.exception
                    // An ApiException becomes a successful result carrying its Status and a
                    // null token. Every other failure is passed on as an exception.
                    if (exception !is com.google.android.gms.common.api.ApiException) {
                        o2.Preconditions.checkNotNull(exception)
                        source.trySetException(exception!!)
                    } else {
                        val status: Status = exception.getStatus()
                        // The Status carried by an ApiException must not be a success one;
                        // checkState throws if it is.
                        f2.Preconditions.checkState(!status.isSuccess())
                        source.trySetResult(K2.TokenResult(status, null))
                    }
                }
            }
        }
    }

    override fun onResume() {
    }

    fun isCallerInstantApp(): Boolean {
        val context = target as Context
        // Binder.getCallingUid gives the uid of the process behind the current binder transaction,
        // or this process's own uid when no transaction is running.
        val callingUid = Binder.getCallingUid()
        // A call from this app's own uid is answered without a package lookup.
        if (callingUid == android.os.Process.myUid()) {
            return l2.InstantApps.isInstantApp(context)
        }
        // Other callers are checked by package name only on Android O or later. An unknown uid, or
        // an older platform, yields false.
        if (k2.PlatformVersion.isAtLeastO()) {
            val nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid())
            if (nameForUid != null) {
                return context.getPackageManager().isInstantApp(nameForUid)
            }
        }
        return false
    }

    /**
     * Hands the stream out once: target is cleared, so a second call returns null and the caller
     * becomes the stream's only holder.
     */
    fun takeInputStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /**
     * Passes the flag straight to the WebView settings boundary interface held as target.
     */
    fun setPaymentEnabled(enabled: Boolean) {
        (target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }

    override fun zza_2(): Any? {
        val provider = target as Q2.Provider
        // A non-null value that is not a P2.d fails the cast with a ClassCastException.
        val instance = provider.zza_2() as P2.d?
        if (instance == null) {
            throw NullPointerException(
                "Cannot return null from a non-@Nullable @Provides method"
            )
        }
        return instance
    }

    override fun zzb(value: Any?) {
        val listener = target as Zl
        // The value may be null; it is wrapped and passed to h1 under the same listener lock as e.
        val result = value as P1.AdLoadResult?
        synchronized(listener) {
            listener.h1(ly(result, 19))
        }
    }

    override fun toString(): String {
        // Only kind 9 holds a header array; for ["Host", "a", "Accept", "b"] the text is "Host:
        // a\nAccept: b\n".
        if (kind == 9) {
            // Name/value pairs, one "name: value" line each
            val namesAndValues = target as Array<String?>
            // Integer division drops an unpaired trailing entry: an array of 3 prints only its
            // first pair.
            val pairCount = namesAndValues.size / 2

            val text = buildString(pairCount) {

                for (i in 0..pairCount - 1) {
                    var index = i * 2
                    val name = if (index in 0..namesAndValues.size - 1) {
                        namesAndValues[index]
                    } else {
                        null
                    }
                    append(name)
                    append(": ")
                    index++
                    val value: String? = if (index in 0..namesAndValues.size - 1) {
                        namesAndValues[index]
                    } else {
                        null
                    }
                    append(value)
                    append("\n")
                }

            }
            return text
        } else {
            // Every other kind uses the default Object string.
            return super.toString()
        }
    }

    companion object {

        @JvmStatic
        fun initializeAds(context: Context, request: x1.AdRequest, callback: S1.AdLoadCallback) {
            ma.a(context)
            // Both flags must be true for the load to go to the background executor. Otherwise Be is
            // created and started directly from this call.
            if (Ma.j.o() as Boolean && Flags.instance.store.get(ma.Cc) as Boolean) {
                // The load runs on the background executor and this call returns at once, before
                // any callback fires.
                I1.AdExecutors.background.execute(AdLoadTask(context, request, callback, 16))
                return
            }
            // Both the creation and the k call happen on the calling thread.
            Be(0, context, request.adUnitId).k(callback)
        }
    }
}
