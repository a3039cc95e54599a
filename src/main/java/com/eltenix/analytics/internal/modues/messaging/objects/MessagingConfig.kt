package com.eltenix.analytics.internal.modues.messaging.objects

/**
 * The push categories the server defines.
 */
class MessagingConfig {
    /**
     * Starts empty; categories are added to this list in place.
     */
    val categories: MutableList<MessagingCategory> = mutableListOf()
}
