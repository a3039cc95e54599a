/*
 * Holds one push button: its id, activation mode and label text.
 */
package com.eltenix.analytics.internal.modues.messaging.objects

data class MessagingButton(val id: String, val activationMode: String, val text: String)
