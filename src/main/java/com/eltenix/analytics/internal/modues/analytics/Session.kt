package com.eltenix.analytics.internal.modues.analytics

/**
 * The active user's session: users.sessionId, lastForegroundTime and lastBackgroundTime. A start
 * after more than the timeout in the background opens a new session.
 */
class Session internal constructor(private val users: UserRepository) {
    /**
     * Volatile so that a stop on one thread is seen by isActive on another.
     */
    @Volatile
    private var active = false

    fun isActive() = active

    fun getSessionId(): Long? = users.long("sessionId")

    fun start(timeoutSeconds: Long) {
        val now = System.currentTimeMillis()
        val background = users.long("lastBackgroundTime")
        // A new session opens when there is none or the background gap exceeds the timeout. For
        // example, a 60 s timeout needs a gap over 60000 ms.
        if (getSessionId() == null || (background != null && now - background > timeoutSeconds * 1000)) users.set("sessionId", now)
        users.set("lastForegroundTime", now)
        active = true
    }

    fun stop() {
        active = false
    }

    fun updateLastBackgroundTime() = users.set("lastBackgroundTime", System.currentTimeMillis())
}
