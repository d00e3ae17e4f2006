/*
 * Declares an activity result callback, and a result code with optional Intent data.
 */
package e

interface ActivityResultCallback {
    fun onActivityResult(result: Any?)
}

class ActivityResult(@JvmField val resultCode: Int, @JvmField val data: android.content.Intent?)
