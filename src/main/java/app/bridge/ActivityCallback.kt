package app.bridge

import android.app.Activity

class ActivityCallback(val result: n4.g_2?) : U2.d {

    constructor(tag: String?, result: n4.g_2?, activity: Activity) : this(result)

    /**
     * Replies with null. A null result throws NullPointerException here.
     */
    override fun a() {
        result!!.d(null)
    }
}
