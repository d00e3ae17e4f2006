/*
 * Answers the held MethodResult with a null success value when onDone runs; a null result throws
 * there.
 */
package app.bridge

import android.app.Activity

class ActivityCallback(val result: n4.MethodResult?) : U2.DoneListener {

    constructor(tag: String?, result: n4.MethodResult?, activity: Activity) : this(result)

    override fun onDone() {
        result!!.success(null)
    }
}
