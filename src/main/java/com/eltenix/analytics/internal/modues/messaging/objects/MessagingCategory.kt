/*
 * Holds one push category: its id and its ordered buttons.
 */
package com.eltenix.analytics.internal.modues.messaging.objects

data class MessagingCategory(val id: String, val buttons: List<MessagingButton>)
