package com.eltenix.analytics.internal.domain

/**
 * A recorded event as the A/B conditions see it: its code.
 */
data class EventObject(val code: String)
