// Stand-in for the Google Mobile Ads SDK's internal classes: plain holders and listeners that let the callers run.
// No ad is ever served: a load always answers "no ad", and nothing reports a paid state.
package com.google.android.gms.internal.ads

import android.content.Context

class Z_2(@JvmField val f: Any?)

/** Holds three values; [j] gives the first. */
class fm(@JvmField val b: Any?, @JvmField val c: Any?, @JvmField val d: Any?) {
    fun j(): Any? = b
}

/** An ad load for one ad unit: [k] tells the callback that no ad came (code 3, no fill). */
class Be(kind: Int, context: Context, private val adUnit: String?) {
    fun k(callback: S1.AdLoadCallback) {
        callback.onAdFailedToLoad(GE("No ad to show for $adUnit.", 3))
    }
}

/** An ad error: message [a], code [b]. */
data class GE(val a: String?, val b: Int)

/** An ad event: value [a], code [b]. */
data class ly(val a: Any?, val b: Int)

/** A flag; [j] is the background-load flag, off unless set. */
class Ma(@JvmField var a: Any?) {
    fun o(): Any? = a

    companion object {
        @JvmField
        val j = Ma(false)
    }
}

object ma {
    /** The key of the background-load flag in E1.Flags. */
    @JvmField
    val Cc = Any()

    /** Loads the flags for [context]: the stand-in has none to load. */
    @JvmStatic
    fun a(context: Context) {
    }
}

/** Hears how an ad load ended. */
interface Oh {
    fun e(error: Throwable)

    fun zzb(value: Any?)
}

/** Hears ad events. */
interface cE {
    fun g(text: String?, number: Int, detail: String?, flag: Boolean)

    fun onResume()
}

/** The app's ad listener. */
fun interface xh {
    fun U()
}

/** Receives ad events, in order, in [a]. */
open class Zl {
    @JvmField
    val a = ArrayList<Any?>()

    fun h1(x: Any?) {
        a.add(x)
    }
}
