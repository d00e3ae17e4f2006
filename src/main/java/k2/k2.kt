/*
 * Tells whether the device runs Android 8.0 (API 26) or later.
 */
package k2

import android.os.Build

object PlatformVersion {
    @JvmStatic
    fun isAtLeastO(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
