package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage

/**
 * Carries out a clicked push's action, the button's before the message's, from Android S on, where
 * ClickReceiver doesn't launch the app itself: the app comes up, with the deep link where there is
 * one. Background pushes and buttons bring nothing up, and a message acts once.
 */
internal class ActionExecutor(private val context: Context) {
    fun executeAction(message: DTDPushMessage, button: DTDActionButton?) {
        // The flag is set before the background check, so a background push also counts as
        // executed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || message.isActionExecuted) return
        message.isActionExecuted = true
        // A button's own background flag takes precedence over the message's.
        if (button?.isBackground ?: message.isBackground) return
        val deepLink = ClickReceiver.getDeepLink(message, button)
        val intent = if (deepLink != null) {
            Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.packageName)
        } else {
            // When the package has no launch intent, nothing is started.
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        }
        // The context may not be an Activity, so NEW_TASK is needed; CLEAR_TOP with SINGLE_TOP
        // reuses an instance already running.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
