// Stand-in for AndroidX's ProcessLifecycleOwner (lifecycle-process, served only as an AAR): activity counters,
// pause and stop sent flags, and a registry of the events sent.
package androidx.lifecycle

class ProcessLifecycleOwner {
    @JvmField
    var startedCounter = 0

    @JvmField
    var resumedCounter = 0

    @JvmField
    var pauseSent = false

    @JvmField
    var stopSent = false

    @JvmField
    val registry = Registry()

    class Registry {
        @JvmField
        val events = ArrayList<Lifecycle.Event>()

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            events.add(event)
        }
    }
}
