package u3

/** A query. */
data class B(val path: String)

/** A query's view [c], with the remote keys it is synced to ([View.e]). */
class C_2(@JvmField val c: View) {
    class View(@JvmField val e: j3.d)
}

/** A limbo resolution of key [a]; [b] once its document came. */
class E_2(@JvmField val a: Any?, @JvmField val b: Boolean)

/**
 * The sync state: views by query ([c]), queries by target ([d]), limbo resolutions by target ([g]).
 */
class u_2 {
    @JvmField
    val c = HashMap<B, C_2>()

    @JvmField
    val d = HashMap<Int, List<B>>()

    @JvmField
    val g = HashMap<Int, E_2>()

    fun e() = this
}
