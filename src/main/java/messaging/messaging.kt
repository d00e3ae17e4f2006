package messaging

import com.google.android.gms.internal.ads.fm
import mutations.ChangeBatch
import plugin.MessageCodec

/**
 * A message channel: messenger [a], name [b], codec [c]. The overlay migration uses it as (migration
 * source, mutation queue, overlay cache, index manager).
 */
class MessageChannelCall(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val d: Any?) {

    /** Sends [message] on the channel; [reply] gets the decoded answer. */
    fun send(message: Any?, reply: ((Any?) -> Unit)?) {
        val codec = c as MessageCodec
        (a as o4.BinaryMessenger).send(b as String, codec.encodeMessage(message)) { bytes ->
            reply?.invoke(codec.decodeMessage(bytes))
        }
    }

    /** Adds one overlay per document to the cache: its key and the number of batches that touch it. */
    @Suppress("UNCHECKED_CAST")
    fun applyOverlays(docs: Collection<Any?>) {
        val batches = (b as fm).j() as List<ChangeBatch>
        val cache = c as MutableList<Any?>
        for (key in docs) {
            cache.add(key to batches.count { key in it.keys() })
        }
    }
}
