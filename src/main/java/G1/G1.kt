package G1

import android.content.Context
import com.google.android.gms.internal.ads.Be
import com.google.android.gms.internal.ads.xh

/** Holds the app's ad listener, when one is set. */
class AdListenerHolder(@JvmField var listener: xh?)

/**
 * Kind 16: loads an ad for [request] and tells [callback].
 */
class AdLoadTask(
    private val context: Context,
    private val request: x1.AdRequest,
    private val callback: S1.AdLoadCallback,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        Be(0, context, request.adUnitId).k(callback)
    }
}
