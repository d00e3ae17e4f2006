package I1

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AdExecutors {
    /** The background thread that ad loads run on. */
    @JvmField
    val background: Executor = Executors.newSingleThreadExecutor { Thread(it, "ads").apply { isDaemon = true } }
}
