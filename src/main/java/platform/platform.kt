package platform

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs platform view work on the main thread.
 */
class ViewPlatform : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
