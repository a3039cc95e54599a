package com.eltenix.analytics.internal.platform

/**
 * The advertising id, or why there is none.
 */
sealed class GoogleAdvertisingIdResult {
    /**
     * advertisingId can be null even when no exception occurred.
     */
    data class AdvertisingId(val advertisingId: String?, val trackingEnabled: Boolean) : GoogleAdvertisingIdResult()
    data class ExceptionData(val message: String?) : GoogleAdvertisingIdResult()
}
