// Stand-in for the Flutter engine's spell checker: one request at a time, answered on the main thread with no
// suggestions, as no spell checker service is at hand.
package io.flutter.plugin.editing

import android.os.Handler
import android.os.Looper

class SpellCheckPlugin {
    private var pending: n4.MethodResult? = null

    fun initiateSpellCheck(locale: String?, text: String?, result: n4.MethodResult) {
        check(pending == null) { "Previous spell check request still pending." }
        pending = result
        Handler(Looper.getMainLooper()).post {
            pending = null
            result.success(ArrayList<Any?>())
        }
    }
}
