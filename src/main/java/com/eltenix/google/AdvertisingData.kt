package com.eltenix.google

/**
 * The Google advertising id, or why there is none.
 */
sealed class AdvertisingData {
    /**
     * The token may be null even when the lookup succeeds.
     */
    class GoogleAdvertisingId(private val token: String?, private val limitAdTracking: Boolean) : AdvertisingData() {
        fun getToken() = token
        fun isLimitAdTrackingEnabled() = limitAdTracking
    }

    /**
     * Holds the text of the exception that stopped the lookup.
     */
    class ExceptionData(private val message: String?) : AdvertisingData() {
        fun getMessage() = message
    }
}
