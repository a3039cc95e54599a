package com.eltenix.push.internal.utils

/**
 * Names the push module shares: the notification intent's extras and the log tag.
 */
internal object ConfigData {
    /**
     * The notification's intent writes both extras, and setIntent reads them back.
     */
    const val MESSAGE_BUNDLE = "com.eltenix.push.MESSAGE"
    const val BUTTON_ID_BUNDLE = "com.eltenix.push.BUTTON_ID"
    const val elteNixTag = "EltenixPush"
}
