package l2

import android.content.Context

object InstantApps {
    /** Whether this app runs as an instant app. */
    @JvmStatic
    fun isInstantApp(context: Context): Boolean = k2.PlatformVersion.isAtLeastO() && context.packageManager.isInstantApp
}
