package k2

import android.os.Build

object b_2 {
    /** Whether the platform is Android 8.0 or later. */
    @JvmStatic
    fun h(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
