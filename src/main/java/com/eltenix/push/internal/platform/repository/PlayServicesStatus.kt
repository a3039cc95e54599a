/*
 * Result of a Play services lookup: Found, or not found with a message and an optional exception.
 */
package com.eltenix.push.internal.platform.repository

internal sealed class PlayServicesStatus {

    object Found : PlayServicesStatus()
    data class PlayServicesNotFound(val message: String, val exception: Exception?) : PlayServicesStatus()

}
