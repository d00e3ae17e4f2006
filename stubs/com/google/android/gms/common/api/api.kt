// Stand-in for Play services' Status and ApiException, which no registry serves.
package com.google.android.gms.common.api

/** A result status: a success when the code is 0 or less. */
data class Status(val code: Int) {
    fun isSuccess() = code <= 0

    companion object {
        @JvmField
        val RESULT_SUCCESS = Status(0)
    }
}

/** A failed API call, with its [Status]. */
class ApiException(private val status: Status) : Exception("Status ${status.code}") {
    fun getStatus() = status
}
