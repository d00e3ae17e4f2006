// Stand-in for AndroidX's ProcessLifecycleOwner (lifecycle-process, served only as an AAR): started (a) and
// resumed (b) activity counters, pause (c) and stop (d) sent flags, and a registry (f) of the events sent.
package androidx.lifecycle

class ProcessLifecycleOwner {
    @JvmField
    var a = 0

    @JvmField
    var b = 0

    @JvmField
    var c = false

    @JvmField
    var d = false

    @JvmField
    val f = Registry()

    class Registry {
        @JvmField
        val events = ArrayList<Lifecycle.Event>()

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
