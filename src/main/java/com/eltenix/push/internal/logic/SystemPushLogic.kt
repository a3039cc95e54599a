/*
 * Turns push receipts and clicks into listener callbacks and analytics events. When EventsRouter
 * is initialized, events go out at once; otherwise they are stored through
 * PushBase.saveTokensToSending. With no listener set, the last received or opened push is saved
 * through PushBase instead. checkSavedData looks up stored used tokens so that a click on a
 * non-API push is handled only once.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter.PushType

/**
 * Contains logic of callbacks from system push.
 * Saving states and callbacks to DTD SDK.
 */
internal class SystemPushLogic : ISystemPushLogic {

    /**
     * Stays null until setPushListener runs; while it is null, both handlers save the last push
     * instead of calling back.
     */
    private var pushListener: DTDPushListener? = null

    override fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
        if (buttonId == null) return null
        for (actionButton in pushMessage.actions) {
            if (actionButton.id == buttonId) return actionButton
        }
        return null
    }

    override fun onPushClicked(context: Context, message: DTDPushMessage, buttonId: String?) {
        val button = getClickedButton(message, buttonId)

        // This runs before checkSavedData, which calls the listener again only if isPerformed is
        // still false after perform().
        pushListener?.let {
            it.onPushNotificationOpened(message, button)
            message.perform()
        }

        // If EventsRouter is not initialized yet, the click is stored with its flags and button id
        // instead of being sent.
        when (EventsRouter.isInit()) {
            true -> checkSavedData(context, message, buttonId)
            else -> PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushType.PushOpened,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden,
                buttonId
            )
        }

        // APP is saved as the action type when the message has none.
        if (pushListener == null) PushBase.saveLastPushOpen(
            message.allPushData,
            buttonId,
            message.actionType ?: ActionType.APP, context
        )
    }

    override fun onPushReceived(context: Context, message: DTDPushMessage) {
        pushListener?.onPushNotificationReceived(message.allPushData)

        when (EventsRouter.isInit()) {
            true -> EventsRouter.sendPushReceived(
                System.currentTimeMillis(),
                message.systemId
            )
            else -> PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushType.PushReceived,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden,
                message.actionString
            )
        }

        if (pushListener == null) PushBase.saveLastPushReceived(
            message.allPushData,
            context
        )
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        this.pushListener = pushListener
    }

    /**
     * Checking if action already was performed.
     */
    override fun checkSavedData(context: Context, pushMessage: DTDPushMessage, buttonId: String?) {
        val pushId = pushMessage.systemId
        val button = getClickedButton(pushMessage, buttonId)

        // The click is skipped when a used token exists for this systemId, unless the push is
        // API-sourced; those are processed on every click.
        if (PushBase.loadUsedToken(
                context,
                pushId.toString()
            ) != null && !pushMessage.isApiSource
        ) {
            EventsRouter.sendLog(
                DTDLogLevel.Info,
                "You have already clicked on this push. Skipped...",
                null
            )
        } else {
            // Hidden messages neither reach the listener nor run an action, but they are still
            // reported and recorded below.
            if (!pushMessage.isPerformed && pushListener != null && !pushMessage.isHidden) {
                pushListener?.onPushNotificationOpened(pushMessage, button)
                pushMessage.perform()
            }

            if (!pushMessage.isHidden) {
                ActionExecutor(context).executeAction(pushMessage, button)
            }

            EventsRouter.sendPushOpened(
                System.currentTimeMillis(),
                pushMessage.systemId,
                buttonId
            )
            // Recording the used token after the event sends a later click on the same non-API
            // push into the skip branch above.
            PushBase.saveUsedToken(
                context,
                System.currentTimeMillis(),
                PushType.PushOpened,
                pushId,
                pushMessage.isApiSource,
                pushMessage.isPerformed,
                pushMessage.isHidden,
                buttonId
            )
        }
    }
}
