/*
 * Handles a tap on a push notification or on one of its buttons. onReceive rebuilds the
 * DTDPushMessage from the intent's serialized map and finds the tapped button by id. Below API S
 * it opens the app's launch activity unless the action runs in background. It then runs the
 * action, reports the click to Core.systemPushLogic and cancels the notification. Any exception is
 * logged rather than thrown.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.ConfigData

internal class ClickReceiver {

    companion object {
        const val ACTION_CLICK = "com.eltenix.android.push.CLICKED"

        /**
         * Returns the first action whose id equals buttonId; a null id or no match gives null, and
         * callers then fall back to the message's own settings.
         */
        internal fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
            if (buttonId == null) return null
            for (actionButton in pushMessage.actions) {
                if (actionButton.id == buttonId) return actionButton
            }
            return null
        }

        /**
         * A given button decides alone: its deep link wins, and a non-deep-link button suppresses
         * the message's link, e.g. button APP with message DEEPLINK gives null.
         */
        internal fun getDeepLink(pushMessage: DTDPushMessage, button: DTDActionButton?): String? {
            if (button != null) {
                if (button.actionType === ActionType.DEEPLINK) return button.actionString
            } else {
                if (pushMessage.actionType === ActionType.DEEPLINK) return pushMessage.actionString
            }
            return null
        }
    }

    private fun launchApp(context: Context, pushMessage: DTDPushMessage, button: DTDActionButton?) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            // Brings a running instance of the launch activity forward, clearing activities above
            // it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val deepLink = getDeepLink(pushMessage, button)
            if (deepLink != null) intent.data = Uri.parse(deepLink)
            context.startActivity(intent)
        }
    }

    fun onReceive(context: Context, intent: Intent) {
        try {
            // Without the serialized message extra there is nothing to handle; a map of the wrong
            // type fails the cast below and is logged.
            val messageObj = intent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE) ?: return
            @Suppress("UNCHECKED_CAST")
            val pushMessage = DTDPushMessage(messageObj as HashMap<String, String>)
            val pushId = pushMessage.systemId

            val buttonId = intent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)
            val button = getClickedButton(pushMessage, buttonId)

            // The tapped button's background flag overrides the message's.
            val isBackgroundMode =
                if (button != null) button.isBackground else pushMessage.isBackground
            val apiVersion = Build.VERSION.SDK_INT
            if (apiVersion < Build.VERSION_CODES.S && !isBackgroundMode) {
                launchApp(context, pushMessage, button)
            }

            ActionExecutor(context).executeAction(pushMessage, button)

            Core.systemPushLogic.onPushClicked(context, pushMessage, buttonId)
            // The message's systemId doubles as the notification id to cancel.
            NotificationManagerCompat.from(context).cancel(pushId)
            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade; it is only sent below
            // API S.
            if (apiVersion < Build.VERSION_CODES.S) {
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "onReceive", e)
        }
    }
}
