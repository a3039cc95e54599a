package com.eltenix.push.external

import android.content.Context
import android.content.Intent
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.FirebaseData

/**
 * What an app calls to use push: initialize once (with its Firebase project's values when the app
 * doesn't initialize Firebase itself), then the controls below. Before initialize they log an
 * error and answer neutral values.
 */
object EltenixPush {
    /**
     * This overload builds no FirebaseOptions, so the app must initialize Firebase itself.
     */
    fun initialize(context: Context, startOnInit: Boolean = true) = Core.initialize(context, null, startOnInit)

    /**
     * The four values build the FirebaseOptions used to initialize Firebase for push.
     */
    fun initialize(context: Context, senderId: String, projectId: String, appId: String, apiKey: String, startOnInit: Boolean = true) =
        Core.initialize(context, FirebaseData(senderId, projectId, appId, apiKey), startOnInit)

    fun startPushService() = Core.pushProxy.startPushService()

    fun setIntent(intent: Intent) = Core.pushProxy.setIntent(intent)

    /**
     * The listener is passed on to push logic; where push logic keeps the last pushes, they are
     * handed to it as soon as it is set.
     */
    fun setPushListener(listener: DTDPushListener) = Core.pushProxy.setPushListener(listener)

    /**
     * Setting it goes to push logic, and reading it returns what push logic reports.
     */
    var pushNotificationsAllowed: Boolean?
        get() = Core.pushProxy.pushNotificationsAllowed
        set(value) {
            Core.pushProxy.pushNotificationsAllowed = value
        }

    val pushState: Boolean
        get() = Core.pushProxy.pushState

    val token: String?
        get() = Core.pushProxy.token
}
