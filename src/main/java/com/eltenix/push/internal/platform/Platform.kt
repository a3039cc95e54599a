/*
 * Wraps Google Play services and Firebase calls so that failures come back as values: a status,
 * null options, or a token result through a callback.
 */
package com.eltenix.push.internal.platform

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.platform.repository.FirebaseTokenProvider
import com.eltenix.push.internal.platform.repository.PlayServicesStatus
import com.eltenix.push.internal.platform.repository.TokenResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseOptions

/**
 * Google Play services and Firebase as push sees them.
 */
internal class Platform(private val context: Context) {
    fun searchGoogleServices(): PlayServicesStatus = try {
        // Any code other than SUCCESS is reported along with its number.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        if (code == ConnectionResult.SUCCESS) PlayServicesStatus.Found
        else PlayServicesStatus.PlayServicesNotFound("Google Play services are not available (code $code)", null)
    } catch (e: Exception) {
        // A thrown exception is kept as the cause.
        PlayServicesStatus.PlayServicesNotFound("Google Play services can't be checked", e)
    }

    /**
     * Builds Firebase options from the four values; a builder error is logged and gives null.
     */
    fun loadFirebaseOptions(senderId: String, projectId: String, appId: String, apiKey: String): FirebaseOptions? = try {
        FirebaseOptions.Builder().setGcmSenderId(senderId).setProjectId(projectId).setApplicationId(appId).setApiKey(apiKey).build()
    } catch (e: Exception) {
        EventsRouter.sendLog(DTDLogLevel.Error, "Firebase options can't be built", e)
        null
    }

    /**
     * Creates a new provider on each call, and the result arrives through the callback.
     */
    fun loadFirebaseToken(callback: (TokenResult) -> Unit) = FirebaseTokenProvider(context).fetchToken(callback)
}
