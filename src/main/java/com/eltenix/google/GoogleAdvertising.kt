package com.eltenix.google

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Asks Google Play services for the advertising id; it blocks, so it runs off the main thread.
 */
class GoogleAdvertising(private val context: Context) {
    /**
     * Any exception, including the one thrown when it is called on the main thread or when Play
     * services are missing, comes back as ExceptionData.
     */
    fun getAdvertisingId(): AdvertisingData = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        AdvertisingData.GoogleAdvertisingId(info.id, info.isLimitAdTrackingEnabled)
    } catch (e: Exception) {
        AdvertisingData.ExceptionData(e.toString())
    }
}
