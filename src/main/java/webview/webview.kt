package webview

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.function.Supplier

class WeakRefHandle(instance: Any, queue: ReferenceQueue<Any>) : WeakReference<Any>(instance, queue)

/**
 * The Dart side of the instance manager, reached over [messenger].
 */
class PigeonInstanceManager(@JvmField val messenger: o4.BinaryMessenger) {
    companion object {
        @JvmField
        val codecProvider = Supplier<plugin.MessageCodec> { o4.JSONMessageCodec.INSTANCE }
    }
}

/**
 * Holds the instances shared with Dart. Every [clearInterval] ms it drops the collected ones (DispatchRunnable
 * kind 5) until [hasFinalized] is set.
 */
class InstanceManagerCleaner(api: PigeonInstanceManager, @JvmField val clearInterval: Long = 3000) {
    @JvmField
    var hasFinalized = false

    @JvmField
    val referenceQueue = ReferenceQueue<Any>()

    @JvmField
    val weakReferencesToIds = HashMap<WeakRefHandle, Long>()

    @JvmField
    val strongInstances = HashMap<Long, Any>()

    @JvmField
    val weakInstances = HashMap<Long, WeakRefHandle>()

    @JvmField
    val finalizationListener = FinalizationListener(api)

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val releaseRunnable = DispatchRunnable(this, 5)

    init {
        handler.postDelayed(releaseRunnable, clearInterval)
    }

    class FinalizationListener(@JvmField val api: PigeonInstanceManager)
}
