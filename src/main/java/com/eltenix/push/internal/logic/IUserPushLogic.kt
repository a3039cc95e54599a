/*
 * Contract for the user-facing push side, which Core drives by supplying Firebase options first
 * and then calling initUserPushLogic; startPushService may throw JSONException.
 */
package com.eltenix.push.internal.logic

import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import com.google.firebase.FirebaseOptions
import org.json.JSONException

internal interface IUserPushLogic {
    var devicePushToken: String?
    val pushState: Boolean
    fun pushIsAllowed(value: Boolean)

    @Throws(JSONException::class)
    fun startPushService()

    fun setPushListener(pushListener: DTDPushListener)

    fun setIntent(data: Intent)

    fun initFirebaseOptions(data: FirebaseData): FirebaseOptions?

    fun initUserPushLogic(firebaseStartOnInit: Boolean)
}
