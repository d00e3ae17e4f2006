// Stand-in for Play services' Status and ApiException (d), which no registry serves.
package com.google.android.gms.common.api

/** A result status: [x0] when the code is a success (0 or less). */
data class Status(val code: Int) {
    fun x0() = code <= 0

    companion object {
        @JvmField
        val e = Status(0)
    }
}

/** A failed API call, with its [Status]. */
class d(private val status: Status) : Exception("Status ${status.code}") {
    fun getStatus() = status
}
