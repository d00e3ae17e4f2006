package L4

/** A headers builder: names and values in turn. */
class HeadersBuilder {
    @JvmField
    val namesAndValues = ArrayList<String>()
}
