package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType

/**
 * A button of a push notification.
 */
data class DTDActionButton(
    val id: String,
    val text: String,
    val actionType: ActionType?,
    val actionString: String?,
    val isBackground: Boolean
)
