package G1

import android.content.Context
import com.google.android.gms.internal.ads.Be
import com.google.android.gms.internal.ads.xh

/** Holds the app's ad listener [d_2], when one is set. */
class d(@JvmField var d_2: xh?)

/**
 * Kind 16: loads an ad for [request] and tells [callback].
 */
class s_2(
    private val context: Context,
    private val request: x1.g_2,
    private val callback: S1.a_2,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        Be(0, context, request.a).k(callback)
    }
}
