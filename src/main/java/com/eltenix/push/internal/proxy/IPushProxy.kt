/*
 * Contract for the push entry point: initialize hands over the push logic and a context, and the
 * other calls and properties act on that logic. startPushService may throw JSONException.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic
import org.json.JSONException

internal interface IPushProxy {
    fun initialize(userPushLogic: IUserPushLogic, context: Context)
    @Throws(JSONException::class)
    fun startPushService()
    fun setIntent(intent: Intent)
    fun setPushListener(pushListener: DTDPushListener)
    var pushNotificationsAllowed: Boolean?
    val pushState: Boolean
    val token: String?
}
