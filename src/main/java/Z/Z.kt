package Z

/**
 * Holds the pending permission requests, oldest first, and the active fragments.
 */
class FragmentManager {
    @JvmField
    val launchedFragments = java.util.ArrayDeque<LaunchedFragmentInfo>()

    @JvmField
    val fragmentStore = FragmentStore()

    class FragmentStore {
        @JvmField
        val fragments = HashMap<String, Any>()

        fun findFragmentByWho(who: String?): Any? = fragments[who]
    }
}

/** A launched request of the fragment whose id is [who]. */
class LaunchedFragmentInfo(@JvmField val who: String?)
