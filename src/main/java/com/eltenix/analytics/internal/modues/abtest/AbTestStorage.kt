/*
 * Keeps a project's A/B test state in four tables: the config version, the experiment rows, and
 * per-user state rows keyed by the active user and the experiment row's _id. applyRemoteConfig and
 * applyExperiments write what the server sent. createExperimentState and involve give the active
 * user state rows. tryLoadExperimentMarker, reset and clear read or drop that state. Every method
 * reads the experiment rows anew, so no result is cached between calls.
 */
package com.eltenix.analytics.internal.modues.abtest

import com.eltenix.analytics.internal.backend.repository.InvolvedExperiment
import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.events.abTests.AbTestExperiment
import com.eltenix.analytics.internal.modues.analytics.UserRepository
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.storage.sqlite.BooleanColumnType
import com.eltenix.analytics.internal.storage.sqlite.LongColumnType
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import com.eltenix.analytics.internal.storage.sqlite.StringOrNullColumnType
import org.json.JSONObject

/**
 * The abTest* tables: the project's config version, its experiments (isTesting while active), and
 * each user's state in them; a state's involvement is the group the user was put in, and is the
 * marker of an involvement.
 */
class AbTestStorage internal constructor(
    private val storage: Storage,
    private val projectId: Long,
    private val users: UserRepository
) {
    /**
     * Every query on the project and experiment tables is filtered by this projectId.
     */
    private val contract = storage.contract
    private val project = listOf(column("projectId", projectId))

    /**
     * id is the table's _id, and state rows key on it; experimentId is the server's id, which
     * reports carry.
     */
    private class Row(val id: Long, val experimentId: Long, val active: Boolean, val parameters: JSONObject, val conditions: JSONObject?)

    /**
     * The casts rely on the column types in EXPERIMENT. Missing parameters read as "{}", while
     * missing conditions stay null.
     */
    private fun experiments() = storage.select(contract.abTestExperiments, EXPERIMENT, project).map {
        Row(
            (it.findValue("_id") as SqlValue.LongValue).aLong,
            (it.findValue("experimentId") as SqlValue.LongValue).aLong,
            (it.findValue("isTesting") as SqlValue.BooleanValue).aBoolean,
            JSONObject((it.findValue("parameters") as SqlValue.StringOrNullValue).string ?: "{}"),
            (it.findValue("conditions") as SqlValue.StringOrNullValue).string?.let(::JSONObject)
        )
    }

    /**
     * users.activeId() is read on every call, so after a user switch the same experiment maps to
     * the new user's state row.
     */
    private fun state(row: Row) = listOf(column("userId", users.activeId()), column("experimentId", row.id))

    fun hasActiveExperiments() = experiments().any { it.active }

    /**
     * null means no project row exists yet; applyRemoteConfig uses this to choose between insert
     * and update.
     */
    fun getAbTestsProjectVersion(): Long? = storage.long(contract.abTestProject, "version", project)

    fun applyRemoteConfig(config: RemoteConfig) {
        // A config without metadata stores a null country.
        val values = listOf(column("version", config.version), column("userProperties", config.metadata?.country))
        if (getAbTestsProjectVersion() == null) storage.insert(contract.abTestProject, project + values)
        else storage.update(contract.abTestProject, values, project)
    }

    /** Updates the stored experiments to the config's; those it no longer names are completed. */
    fun applyExperiments(list: List<AbTestExperiment>) {
        // All rows written in one call share this timestamp.
        val now = System.currentTimeMillis()
        val stored = experiments().associateBy { it.experimentId }
        list.forEach { experiment ->
            val values = listOf(
                column("isTesting", experiment.active), column("updateDate", now), column("conditions", experiment.conditions?.toString()),
                column("parameters", JSONObject().put("group", experiment.group).put("values", experiment.parameters).toString())
            )
            // The match is on the server's id. A new experiment gets a creationDate, while an
            // update keeps the one already stored.
            val row = stored[experiment.id]
            if (row == null) storage.insert(contract.abTestExperiments, project + column("experimentId", experiment.id) + column("creationDate", now) + values)
            else storage.update(contract.abTestExperiments, values, listOf(column("_id", row.id)))
        }
        val named = list.map { it.id }.toSet()
        // For example, stored ids {1, 2, 3} and a config naming {2, 3}: experiment 1 gets
        // isTesting false and a completionDate.
        stored.values.filter { it.experimentId !in named }.forEach {
            storage.update(contract.abTestExperiments, listOf(column("isTesting", false), column("completionDate", now)), listOf(column("_id", it.id)))
        }
    }

    /** Gives the active user a state in every experiment, runnable while the experiment is active. */
    fun createExperimentState() = experiments().forEach { row ->
        val state = state(row)
        // The stop or run mark follows isTesting at the time of the call; an existing row has only
        // this column rewritten.
        val runAbility = listOf(column("runAbility", if (row.active) "run" else "stop"))
        // The _id lookup only tests whether the state row exists.
        if (storage.long(contract.abTestExperimentsState, "_id", state) == null) storage.insert(contract.abTestExperimentsState, state + runAbility)
        else storage.update(contract.abTestExperimentsState, runAbility, state)
    }

    /** Involves the user in each active experiment whose condition (an event code) the event meets, or that has none. */
    fun involve(event: EventObject?) = experiments().filter { it.active }.forEach { row ->
        val condition = row.conditions?.optString("event")
        // An experiment with a condition is skipped when the event is null or its code differs.
        // One without conditions involves the user on any call.
        if (condition != null && condition != event?.code) return@forEach
        val state = state(row)
        // Only the first involvement counts; later matching events leave the stored group
        // unchanged.
        if (storage.string(contract.abTestExperimentsState, "involvement", state) == null) {
            // A state row is created first when missing, so the update below always has a row to
            // write to.
            if (storage.long(contract.abTestExperimentsState, "_id", state) == null) storage.insert(contract.abTestExperimentsState, state)
            // The group comes from the stored parameters JSON that applyExperiments wrote as
            // {"group", "values"}.
            storage.update(contract.abTestExperimentsState, listOf(column("involvement", row.parameters.optString("group"))), state)
        }
    }

    /**
     * Gives the first experiment row, in select order, in which the active user has an
     * involvement, or null when there is none.
     */
    fun tryLoadExperimentMarker(): InvolvedExperiment? = experiments().firstNotNullOfOrNull { row ->
        storage.string(contract.abTestExperimentsState, "involvement", state(row))?.let { InvolvedExperiment(row.experimentId, it) }
    }

    /** Forgets the user's involvements, keeping the experiments. */
    fun reset() = experiments().forEach { storage.update(contract.abTestExperimentsState, listOf(column("involvement", null)), state(it)) }

    /** Forgets the experiments, their states and the config version. */
    fun clear() {
        // Deletes the states of every user, not just the active one. This runs before the
        // experiment rows go, because their ids come from those rows.
        experiments().forEach { storage.delete(contract.abTestExperimentsState, listOf(column("experimentId", it.id))) }
        storage.delete(contract.abTestExperiments, project)
        storage.delete(contract.abTestProject, project)
    }

    /**
     * The columns that experiments() selects, with the types its casts expect.
     */
    private companion object {
        val EXPERIMENT = listOf(
            SelectParameter("_id", LongColumnType), SelectParameter("experimentId", LongColumnType), SelectParameter("isTesting", BooleanColumnType),
            SelectParameter("parameters", StringOrNullColumnType), SelectParameter("conditions", StringOrNullColumnType)
        )
    }
}
