/*
 * Turns the server's answer texts into the result types of identification, backend config, offers
 * and experiments. Every reader goes through parse, so text that is not a JSON object, or a
 * required key that is missing or of the wrong type, gives that kind's error value instead of a
 * partial result. Only JSONException is caught; any other exception thrown while reading reaches
 * the caller.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.internal.backend.BackendConfig
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.ConfigErr
import com.eltenix.analytics.internal.domain.events.abTests.AbTestExperiment
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the server's JSON answers; an answer that can't be read gives the error result of its
 * kind.
 */
class BackendJsonParser : BackendSource {
    /**
     * Inline, so each reader's lambda is built in place and T is its result type. For example,
     * data "" makes the JSONObject constructor throw, and the error value comes back.
     */
    private inline fun <T> parse(data: String, error: T, read: (JSONObject) -> T): T = try {
        read(JSONObject(data))
    } catch (e: JSONException) {
        // The whole raw answer goes into the log, together with the exception.
        Logger.error("[Backend Module] Can't read the answer: $data", e)
        error
    }

    /**
     * isNull is true both for an absent key and for JSON null, so either one gives null. A value
     * getLong cannot turn into a number still throws, and that makes the whole answer an error.
     */
    private fun JSONObject.longOrNull(key: String) = if (isNull(key)) null else getLong(key)

    /** Identification answers with ids, or with a user profile under "profile". */
    override fun loadEntry(data: String): BackendUserData = parse(data, EmptyCachedEntry.instance) { json ->
        val profile = json.optJSONObject("profile")
        // When "profile" is absent or is not an object, the answer is read as ids, each of them
        // null when absent.
        if (profile == null) {
            EltenixIds(json.longOrNull("eltenixId"), json.longOrNull("crossPlatformEltenixId"), json.longOrNull("eltenixIdTimestamp"))
        } else UserProfile(
            created = profile.longOrNull("created"),
            isNewUser = if (profile.isNull("isNewUser")) null else profile.getBoolean("isNewUser"),
            firstVersion = if (profile.isNull("firstVersion")) null else profile.getString("firstVersion"),
            paymentsCount = profile.longOrNull("paymentsCount"),
            paymentsSum = if (profile.isNull("paymentsSum")) null else profile.getDouble("paymentsSum")
        )
    }

    /**
     * The explicit type lets ConfigErr and ConfigEntry share one type. ConfigEntry reads its keys
     * with opt defaults, so mainly unreadable text ends up as ConfigErr.
     */
    override fun loadBackendConfig(data: String): BackendConfig = parse<BackendConfig>(data, ConfigErr) { ConfigEntry(it) }

    /**
     * A missing "items" array, or an item without "id" or "group", turns the whole answer into
     * RemoteOfferUnknownError.
     */
    override fun loadContent(data: String): RemoteOfferResult = parse<RemoteOfferResult>(data, RemoteOfferUnknownError) { json ->
        val items = json.getJSONArray("items")
        ItemListResponse().apply {
            this.items = List(items.length()) { items.getJSONObject(it).run { InvolvedExperiment(getLong("id"), getString("group")) } }
        }
    }

    /**
     * "experiments" and "version" are required, and "metadata" is optional. An empty country is
     * stored as null.
     */
    override fun loadConfigResult(data: String): ConfigResult = parse<ConfigResult>(data, NoConfigResult.instance) { json ->
        val experiments = json.getJSONArray("experiments")
        RemoteConfig().apply {
            metadata = json.optJSONObject("metadata")?.let { UserProperties(it.optString("country").ifEmpty { null }) }
            version = json.getLong("version")
            this.experiments = List(experiments.length()) {
                experiments.getJSONObject(it).run {
                    // Parameters default to an empty object. Conditions stay null when absent, so
                    // the experiment involves a user at once.
                    AbTestExperiment(getLong("id"), getBoolean("active"), getString("group"), optJSONObject("parameters") ?: JSONObject(), optJSONObject("conditions"))
                }
            }
        }
    }
}
