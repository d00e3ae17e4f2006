package x1

/** An ad request for ad unit [a]. */
class g_2(@JvmField val a: String?)
