package L4

/** A headers builder: [a] holds names and values in turn. */
class e_2 {
    @JvmField
    val a = ArrayList<String>()
}
