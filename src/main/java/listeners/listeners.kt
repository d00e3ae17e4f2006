package listeners

import remote.SourceHandle
import java.util.concurrent.Callable

/**
 * The listen task of [source]: returns the source it listens to.
 */
class ListenerTask(@JvmField val source: SourceHandle) : Callable<Any?> {
    override fun call(): Any? = source
}
