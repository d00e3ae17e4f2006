package pigeon

import android.util.Log
import org.json.JSONArray

/**
 * Kind 1: the reply of Dart's removeStrongReference for [id]; an error reply is logged.
 */
class PigeonArgs(@JvmField val kind: Int, @JvmField val id: Long) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        if (reply is JSONArray && reply.length() > 1) {
            Log.e("PigeonInstanceManager", "Failed to remove Dart strong reference with identifier: $id")
        }
    }
}
