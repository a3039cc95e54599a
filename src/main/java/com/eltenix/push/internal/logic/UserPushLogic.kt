/*
 * Carries the app's push controls into PushBase, PushService and systemPushLogic. Permission and
 * token live in PushBase, so each read of them goes to SharedPreferences. Starting push fetches a
 * token through PushService and sends it to EventsRouter. A listener or intent given later is
 * matched with pushes kept in storage or carried in extras.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.services.PushService
import com.eltenix.push.internal.utils.ConfigData
import com.eltenix.push.internal.utils.PushBase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The app's push controls: permission, token, listener, launch intent and Firebase setup.
 */
internal class UserPushLogic(
    private val context: Context,
    private val pushService: PushService,
    private val systemPushLogic: ISystemPushLogic
) : IUserPushLogic {
    /**
     * Backed by PushBase, so a token saved by the messaging service is seen here too.
     */
    override var devicePushToken: String?
        get() = PushBase.loadToken(context)
        set(value) = PushBase.saveToken(context, value)

    /**
     * True until push is turned off, as PushBase defaults to allowed.
     */
    override val pushState: Boolean
        get() = PushBase.isAllowed(context)

    /**
     * Turning push off only stores the flag; turning it on also fetches a token.
     */
    override fun pushIsAllowed(value: Boolean) {
        PushBase.setAllowed(context, value)
        if (value) startPushService()
    }

    /** Checks Google services, then fetches the token, keeps it and reports it to analytics. */
    override fun startPushService() {
        // Returns early, with an info log, while push is off.
        if (!pushState) return EventsRouter.sendLog(DTDLogLevel.Info, "Push notifications are not allowed", null)
        // Missing Google services only produce a warning; the token fetch is still tried.
        if (!pushService.checkGoogleServices()) EventsRouter.sendLog(DTDLogLevel.Warning, "Without Google services the push token may not come", null)
        // The result is destructured into token and error, and a null token counts as a failed
        // fetch.
        pushService.obtainFireBaseToken { (token, error) ->
            if (token != null) {
                devicePushToken = token
                EventsRouter.sendPushToken(token)
            } else {
                EventsRouter.sendLog(DTDLogLevel.Warning, "No push token: $error", null)
            }
        }
    }

    /**
     * The listener is set first, and then any pushes kept while no listener was set are handed to
     * it.
     */
    override fun setPushListener(pushListener: DTDPushListener) {
        systemPushLogic.setPushListener(pushListener)
        PushBase.handOverLastPush(context, pushListener)
    }

    /**
     * Intents without the message extra, such as a normal launch, are ignored. The button id is
     * null for a click on the notification body.
     */
    override fun setIntent(data: Intent) {
        @Suppress("UNCHECKED_CAST")
        val pushData = data.getSerializableExtra(ConfigData.MESSAGE_BUNDLE) as? HashMap<String, String> ?: return
        systemPushLogic.checkSavedData(context, DTDPushMessage(pushData), data.getStringExtra(ConfigData.BUTTON_ID_BUNDLE))
    }

    /**
     * Null options skip initialization. The options are still returned when Firebase was already
     * initialized, which is logged as a warning.
     */
    override fun initFirebaseOptions(data: FirebaseData): FirebaseOptions? = pushService.loadFirebaseOptions(data)?.also {
        try {
            FirebaseApp.initializeApp(context, it)
        } catch (e: IllegalStateException) {
            EventsRouter.sendLog(DTDLogLevel.Warning, "Firebase is already initialized", e)
        }
    }

    /**
     * Sends the push events saved while analytics wasn't initialized, on the SDK's queue so that an
     * analytics initialize called just before has run, then starts push if asked to.
     */
    override fun initUserPushLogic(firebaseStartOnInit: Boolean) {
        // Queued, so it runs after the tasks already on the incoming queue.
        QueueManager.runIncoming { PushBase.sendSaved(context) }
        // Starts on the caller's thread, not on the queue.
        if (firebaseStartOnInit) startPushService()
    }
}
