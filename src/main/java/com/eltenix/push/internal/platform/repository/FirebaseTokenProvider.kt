/*
 * Requests the Firebase Cloud Messaging registration token and reports it through a TokenResult
 * callback. fetchToken gets the token Task from FirebaseMessaging and attaches a completion
 * listener, which hands the finished Task to onTokenComplete to become Token or ExceptionMessage.
 * If getting the Task throws, the callback receives ExceptionMessage at once. When platform equals
 * "Unity", FirebaseApp is initialized first and a thrown exception is logged.
 */
package com.eltenix.push.internal.platform.repository

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.platform.repository.TokenResult.ExceptionMessage
import com.eltenix.push.internal.platform.repository.TokenResult.Token
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

internal class FirebaseTokenProvider (
    private val context: Context,
) {

    /**
     * Compared with "Unity" in fetchToken to choose the extra initialization and error log.
     */
    private val platform: String = "Native"

    fun fetchToken(callback: (TokenResult) -> Unit) {
        val token = try {
            platform.takeIf { it == "Unity" }?.let { _ ->
                FirebaseApp.initializeApp(context)
            }
            FirebaseMessaging.getInstance().token
        } catch (e: Exception) {
            platform.takeIf { it == "Unity" }?.let {
                EventsRouter.sendLog(
                    DTDLogLevel.Error,
                    "Firebase token registration error:",
                    e
                )
            }
            null
        }
        // run yields the non-null Task returned by addOnFailureListener, so the elvis branch runs
        // only when the try block produced null.
        token?.run {
            addOnCompleteListener { onTokenComplete(callback, it) }
            addOnFailureListener { it.logFailure() }
        } ?: callback(ExceptionMessage("Firebase token not found"))
    }


    companion object {

        private fun onTokenComplete(
            callback: (TokenResult) -> Unit,
            it: Task<String>
        ) {

            if (!it.isSuccessful) {
                EventsRouter.sendLog(DTDLogLevel.Warning,
                    "Fetching FCM registration token failed",
                    null)
                // it.exception is nullable, and Kotlin's toString on null gives "null", so the
                // message is never empty here.
                return callback(ExceptionMessage(it.exception.toString()))
            }

            val item = it.result
            callback(Token(item))

        }

        // Failures are reported to the callback through the complete listener.
        private fun Exception.logFailure() {
        }
    }
}
