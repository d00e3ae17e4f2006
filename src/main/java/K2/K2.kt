package K2

import com.google.android.gms.common.api.Status

class j_2(@JvmField val b: Any?)

/** A token result. */
class K_2(@JvmField val a: String?)

data class l_2(val status: Status, val token: String?)
