package I1

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object c_2 {
    /** The background thread that ad loads run on. */
    @JvmField
    val b: Executor = Executors.newSingleThreadExecutor { Thread(it, "ads").apply { isDaemon = true } }
}
