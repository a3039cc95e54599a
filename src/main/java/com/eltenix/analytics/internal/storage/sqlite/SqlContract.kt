/*
 * Holds the table names in one shared instance. The private constructor leaves the companion's
 * instance as the only one, and @JvmField exposes it to Java as a static field.
 */
package com.eltenix.analytics.internal.storage.sqlite

/**
 * Names of the tables that the SDK reads and writes.
 */
class SqlContract private constructor() {
    val projects = "projects"
    val users = "users"
    val events = "events"
    val deviceIdentifiers = "deviceIdentifiers"
    val subscriptions = "subscriptions"
    val abTestProject = "abTestProject"
    val abTestExperiments = "abTestExperiments"
    val abTestExperimentsState = "abTestExperimentsState"

    companion object {
        @JvmField
        val instance = SqlContract()
    }
}
