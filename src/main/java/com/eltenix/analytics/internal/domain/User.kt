package com.eltenix.analytics.internal.domain

/**
 * A row of the users table.
 */
data class User(val id: Long, val userId: String?, val sessionId: Long?)
