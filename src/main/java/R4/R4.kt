package R4

/**
 * Kind 29: the navigation handler: each call is answered with success(null).
 */
class c_2(@JvmField val kind: Int) : o4.p_2 {
    override fun h(call: o4.o_2, result: n4.g_2) {
        result.d(null)
    }
}
