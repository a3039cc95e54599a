/*
 * Handles each Firebase message and token for push. A received message is parsed once into
 * DTDPushMessage and drawn as a notification on one channel. It is then passed to systemPushLogic
 * whether it was shown or not. A new token is stored in PushBase before analytics is told of it.
 */
package com.eltenix.push.internal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.utils.ConfigData
import com.eltenix.push.internal.utils.PushBase
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the pushes: each one not hidden is shown, while notifications are allowed, as a
 * notification whose click, and each button's, opens PushActivity with the push (the intent's data
 * keeps each push's and button's pending intent its own); then push logic is told it arrived.
 */
class EltenixMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Copies the data into a HashMap, the type that DTDPushMessage and the intent extra take.
        val message = DTDPushMessage(HashMap(remoteMessage.data))
        if (!message.isHidden && PushBase.isAllowed(this)) show(message)
        // Runs for hidden and disallowed pushes too, not only for shown ones.
        Core.systemPushLogic.onPushReceived(this, message)
    }

    override fun onNewToken(token: String) {
        // Stored first, so a devicePushToken read made after this sees the new value.
        PushBase.saveToken(this, token)
        EventsRouter.sendPushToken(token)
    }

    private fun show(message: DTDPushMessage) {
        val manager = NotificationManagerCompat.from(this)
        // Runs on every push; creating a channel whose id exists already keeps that channel's
        // settings.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT))
        // All pending intents share the request code systemId. The data URI, with the button id as
        // its fragment, keeps each intent distinct, and FLAG_UPDATE_CURRENT refreshes the extras
        // of a repeated one. For example, push 7 with buttons a and b gets eltenix-push:7,
        // eltenix-push:7#a and eltenix-push:7#b.
        fun click(buttonId: String?, requestCode: Int): PendingIntent = PendingIntent.getActivity(
            this, requestCode,
            Intent(this, PushActivity::class.java).setData(Uri.fromParts("eltenix-push", "${message.systemId}", buttonId)).putExtra(ConfigData.MESSAGE_BUNDLE, message.allPushData).putExtra(ConfigData.BUTTON_ID_BUNDLE, buttonId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setContentIntent(click(null, message.systemId))
        // Icon 0 gives the action no icon; buttons appear in the order of the buttons array.
        message.actions.forEach { button -> builder.addAction(0, button.text, click(button.id, message.systemId)) }
        // Notifying with systemId replaces any notification already shown for the same id.
        manager.notify(message.systemId, builder.build())
    }

    private companion object {
        const val CHANNEL = "eltenix_push"
    }
}
