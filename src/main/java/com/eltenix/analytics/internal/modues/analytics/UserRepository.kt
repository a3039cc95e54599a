/*
 * Reads and writes the project's users table, always against the active user. The active user's
 * row id sits in projects.activeUserId, and a default user row is inserted the first time it is
 * asked for. Each long, string and set call looks up the active id again, so any of them may
 * insert that row. setUserId switches the active user to a row found or made for the given id.
 * getInactiveUsers and removeUsers let callers trim old users together with their events.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.storage.sqlite.LongColumnType
import com.eltenix.analytics.internal.storage.sqlite.LongOrNullColumnType
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import com.eltenix.analytics.internal.storage.sqlite.StringOrNullColumnType

/**
 * The project's users; the active one is projects.activeUserId, made on first use.
 */
class UserRepository internal constructor(private val storage: Storage, private val projectId: Long) {
    private val users = storage.contract.users
    private val project = listOf(column("projectId", projectId))

    fun activeId(): Long {
        val where = listOf(column("_id", projectId))
        storage.long(storage.contract.projects, "activeUserId", where)?.let { return it }
        val id = storage.insert(users, project + column("isDefaultUser", true))
        storage.update(storage.contract.projects, listOf(column("activeUserId", id)), where)
        return id
    }

    private fun active() = listOf(column("_id", activeId()))

    fun long(name: String): Long? = storage.long(users, name, active())

    fun string(name: String): String? = storage.string(users, name, active())

    fun set(name: String, value: Any?) {
        storage.update(users, listOf(column(name, value)), active())
    }

    /** Names the active user; a user met before becomes active again, a new one gets a row. */
    fun setUserId(userId: String) {
        val current = string("userId")
        // A first name is written onto the current row, so an unnamed active user keeps its row
        // rather than getting a new one.
        if (current == null) return set("userId", userId)
        if (current == userId) return
        // Example: the active user is "a" and setUserId("b") is called. If a row with userId "b"
        // exists it becomes active; otherwise a new row is inserted with previousUserId "a". The
        // row for "a" is left unchanged.
        val id = storage.long(users, "_id", project + column("userId", userId))
            ?: storage.insert(users, project + column("userId", userId) + column("previousUserId", current))
        storage.update(storage.contract.projects, listOf(column("activeUserId", id)), listOf(column("_id", projectId)))
    }

    fun replaceUserId(prevUserId: String, userId: String) {
        // Renames every row of this project that carries prevUserId; projects.activeUserId is not
        // touched.
        storage.update(users, listOf(column("userId", userId), column("previousUserId", prevUserId)), project + column("userId", prevUserId))
    }

    /** Every user but the active one, oldest session first. */
    fun getInactiveUsers(): List<User> {
        val active = activeId()
        return storage.select(users, ID + COLUMNS, project).map {
            User(
                (it.findValue("_id") as SqlValue.LongValue).aLong,
                (it.findValue("userId") as SqlValue.StringOrNullValue).string,
                (it.findValue("sessionId") as SqlValue.LongOrNullValue).aLong
            )
        }.filter { it.id != active }.sortedWith(SessionIdComparator<User>())
    }

    fun removeUsers(removed: List<User>) = removed.forEach {
        // Each user's events are deleted before its row, matching events by the user's row id.
        storage.delete(storage.contract.events, listOf(column("userId", it.id)))
        storage.delete(users, listOf(column("_id", it.id)))
    }

    companion object {
        internal val ID = listOf(SelectParameter("_id", LongColumnType))
        private val COLUMNS = listOf(SelectParameter("userId", StringOrNullColumnType), SelectParameter("sessionId", LongOrNullColumnType))
    }
}
