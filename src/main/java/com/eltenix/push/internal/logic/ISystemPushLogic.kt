/*
 * Contract through which Core and ClickReceiver reach the system push handler; SystemPushLogic
 * implements every member, routing clicks and receipts to a listener and to analytics.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage

internal interface ISystemPushLogic {
    fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton?

    fun onPushClicked(context: Context, message: DTDPushMessage, buttonId: String?)

    fun onPushReceived(context: Context, message: DTDPushMessage)

    fun setPushListener(pushListener: DTDPushListener)

    fun checkSavedData(context: Context, message: DTDPushMessage, buttonId: String?)
}
