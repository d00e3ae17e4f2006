package l2

import android.content.Context

object a_2 {
    /** Whether this app runs as an instant app. */
    @JvmStatic
    fun t(context: Context): Boolean = k2.b_2.h() && context.packageManager.isInstantApp
}
