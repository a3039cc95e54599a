/*
 * Forwards every IPushProxy call to the IUserPushLogic stored by initialize. Until initialize has
 * run, the field is null, so each call only writes an error to the Android log and falls back to
 * doing nothing, null or false.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import android.util.Log
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic
import com.eltenix.push.internal.utils.ConfigData
import org.json.JSONException

internal class PushProxy : IPushProxy {

    private var userPushLogic: IUserPushLogic? = null

    override fun initialize(userPushLogic: IUserPushLogic, context: Context) {
        this.userPushLogic = userPushLogic
    }

    @Throws(JSONException::class)
    override fun startPushService() {
        // The elvis runs only when userPushLogic is null, because a call on a present logic yields
        // non-null Unit.
        userPushLogic?.startPushService() ?: logNotInitialized("pushNotificationsEnabled")
    }

    override fun setIntent(intent: Intent) {
        userPushLogic?.setIntent(intent) ?: logNotInitialized("setIntent")
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        userPushLogic?.setPushListener(pushListener) ?: logNotInitialized("setPushListener")
    }

    override var pushNotificationsAllowed: Boolean?
        get() {
            val logic = userPushLogic
            if (logic == null) {
                logNotInitialized("setPushListener")
                return null
            }
            return logic.pushState
        }
        set(value) {
            val logic = userPushLogic
            if (logic == null) {
                logNotInitialized("pushNotificationsAllowed")
            } else {
                // A null value is ignored, so assigning null never changes the push permission.
                value?.let { logic.pushIsAllowed(it) }
            }
        }

    override val pushState: Boolean
        get() = userPushLogic?.pushState ?: false.also { logNotInitialized("getPushState") }

    override val token: String?
        get() {
            val logic = userPushLogic
            if (logic == null) {
                logNotInitialized("deviceId")
                return null
            }
            return logic.devicePushToken
        }

    /**
     * method is only inserted into the message text and is not checked against the caller.
     */
    private fun logNotInitialized(method: String) {
        Log.e(
            ConfigData.elteNixTag,
            "In the $method method an error has occurred: The PUSH is not initialized yet!"
        )
    }
}
