package Z

/**
 * A fragment manager: [E] holds the pending permission requests, oldest first, and [c] the active fragments.
 */
class K_2 {
    @JvmField
    val E = java.util.ArrayDeque<G_2>()

    @JvmField
    val c = FragmentStore()

    class FragmentStore {
        @JvmField
        val fragments = HashMap<String, Any>()

        fun g(who: String?): Any? = fragments[who]
    }
}

/** A launched request of the fragment whose id is [a]. */
class G_2(@JvmField val a: String?)
