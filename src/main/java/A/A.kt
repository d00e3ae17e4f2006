package A

import android.os.Handler
import android.os.Looper

object c_2 {
    /** An asynchronous Handler on [looper]. */
    @JvmStatic
    fun a(looper: Looper): Handler = Handler.createAsync(looper)
}
