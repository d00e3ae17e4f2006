/*
 * Exposes Handler.createAsync as a static method for Java callers.
 */
package A

import android.os.Handler
import android.os.Looper

object HandlerCompat {
    @JvmStatic
    fun createAsync(looper: Looper): Handler = Handler.createAsync(looper)
}
