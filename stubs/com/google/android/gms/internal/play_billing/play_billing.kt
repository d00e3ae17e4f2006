// Stand-in for the Play Billing library's internal helper: logs, and reads the response code an intent carries.
// It never reports a purchase.
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log

/** A billing result with response code [a]. */
class t_2(@JvmField val a: Int) {
    companion object {
        @JvmStatic
        fun h(tag: String, message: String) {
            Log.w(tag, message)
        }

        /** The intent's RESPONSE_CODE; 6 (error) when it has none. */
        @JvmStatic
        fun e(intent: Intent?, tag: String) = t_2(intent?.extras?.getInt("RESPONSE_CODE", 6) ?: 6)
    }
}
