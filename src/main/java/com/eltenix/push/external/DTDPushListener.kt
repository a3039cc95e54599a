package com.eltenix.push.external

/**
 * Told of each push: received with all its data, and opened with the button clicked, if any.
 */
interface DTDPushListener {
    fun onPushNotificationReceived(allPushData: Map<String, String>)
    /**
     * button is null when no button was clicked.
     */
    fun onPushNotificationOpened(message: DTDPushMessage, button: DTDActionButton?)
}
