/*
 * Identification failure result that carries the HTTP status code and the server's message, which
 * may be null.
 */
package com.eltenix.analytics.internal.backend.repository

data class BackendUserDataError(val responseCode: Int, val message: String?) : BackendUserData() {
    override fun toString(): String {
        return "BackendUserDataErrorWithResponse(response=$responseCode, message=$message)"
    }
}
