// Stand-in for the Flutter engine's spell checker: one request at a time, answered on the main thread with no
// suggestions, as no spell checker service is at hand.
package io.flutter.plugin.editing

import android.os.Handler
import android.os.Looper

class g_2 {
    private var pending: n4.g_2? = null

    fun a(locale: String?, text: String?, result: n4.g_2) {
        check(pending == null) { "Previous spell check request still pending." }
        pending = result
        Handler(Looper.getMainLooper()).post {
            pending = null
            result.d(ArrayList<Any?>())
        }
    }
}
