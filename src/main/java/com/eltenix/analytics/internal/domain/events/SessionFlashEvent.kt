package com.eltenix.analytics.internal.domain.events

/**
 * The alive mark of a running session.
 */
data class SessionFlashEvent(val sessionId: Long)
