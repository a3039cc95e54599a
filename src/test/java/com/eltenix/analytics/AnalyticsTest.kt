package com.eltenix.analytics

import com.eltenix.Backend
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.modues.analytics.AnalyticsState
import com.eltenix.analytics.internal.modues.analytics.ApplyConfigTask
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.drain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * The served config excludes ce events named secret; an empty list excludes every event of
     * that code, so tutorial events (tr) never appear among the reported codes.
     */
    private val backend = Backend("app", mapOf("config.json" to """{"exclude":{"ce":["secret"],"tr":[]}}"""))
    private val facade = AnalyticsFacade()
    private val answers = mutableMapOf<String, Any>()

    @After
    fun stop() = backend.server.stop()

    /**
     * Asks every getter and drains, so answers holds each reply, keyed by name, once this returns.
     */
    private fun askGetters() {
        facade.getUserId { answers["userId"] = it }
        facade.getDeviceId { answers["deviceId"] = it }
        facade.getObfuscatedAccountId { answers["account"] = it }
        facade.getCurrentLevel { answers["level"] = it }
        facade.getTrackingAvailability { answers["tracking"] = it }
        facade.getSdkVersion { answers["sdk"] = it }
        facade.isRestoreTransactionHistoryRequired { answers["restore"] = it }
        drain()
    }

    private fun initialized(): AnalyticsState {
        facade.initialize(RuntimeEnvironment.getApplication(), "app")
        drain()
        return facade.analyticsCore as AnalyticsState
    }

    /**
     * Gives each event as its code, with :name appended when the event has a non-empty name, such
     * as ce:win or plain ca.
     */
    private fun reportedCodes() = backend.events().map { it.getString("code") + (it.optString("name").ifEmpty { null }?.let { name -> ":$name" } ?: "") }

    @Test
    fun beforeInitializeCallsReportItAndGettersAnswerDefaults() {
        // Before initialize, recording calls are only logged under the Eltenix tag, and getters
        // reply with defaults: empty strings, level 0, tracking true and no restore required.
        facade.customEvent("early")
        facade.sendBufferedEvents()
        askGetters()
        assertEquals(mapOf("userId" to "", "deviceId" to "", "account" to "", "level" to 0, "tracking" to true, "sdk" to "", "restore" to false), answers)
        assertTrue(ShadowLog.getLogsForTag("Eltenix").any { it.msg.contains("customEvent") && it.msg.contains("not initialized") })
        assertTrue(backend.reports().isEmpty())
    }

    @Test
    fun everyRecordingCallReachesTheServerUnlessInvalidOrExcluded() {
        initialized()
        // The calls below that are dropped are the excluded secret, a blank name, duration -1,
        // accrual -5, payment -1.0, an empty post and history that is not JSON. The 13 codes left
        // keep their call order, and tutorial is excluded by config.
        facade.customEvent("win", DTDCustomEventParameters().add("score", 10L))
        facade.customEvent("secret")
        facade.customEvent(" ")
        facade.startProgressionEvent("dungeon", DTDStartProgressionEventParameters(difficulty = 2))
        facade.finishProgressionEvent("dungeon", DTDFinishProgressionEventParameters(duration = 30, earned = mapOf("gold" to 5L)))
        facade.finishProgressionEvent("dungeon", DTDFinishProgressionEventParameters(duration = -1))
        facade.currencyAccrual("gold", 5, "quest", DTDAccrualType.Earned)
        facade.currencyAccrual("gold", -5, "quest", DTDAccrualType.Earned)
        facade.currentBalance(mapOf("gold" to 5L))
        facade.realCurrencyPayment("order-1", 0.99, "USD")
        facade.realCurrencyPayment("order-2", -1.0, "USD")
        facade.subscriptionPayment("order-3", 4.99, "USD")
        facade.adImpression("admob", 0.01, "banner")
        facade.levelUp(2, mapOf("gold" to 5L))
        facade.tutorial(1)
        facade.socialNetworkConnect(DTDSocialNetwork("vk"))
        facade.socialNetworkPost(DTDSocialNetwork("vk"), "hello")
        facade.socialNetworkPost(DTDSocialNetwork("vk"), "")
        facade.referrer(mapOf(DTDReferralProperty.Source to "ads"))
        facade.subscriptionHistory(listOf("""{"sku":"monthly"}"""))
        facade.subscriptionHistory(listOf("not json"))
        facade.sendBufferedEvents()
        drain()
        assertEquals(
            listOf("ce:win", "pe:dungeon", "pe:dungeon", "ca", "cb", "rp", "sbs", "adrv", "lu", "sc", "sp", "rf", "sbsr"),
            reportedCodes()
        )
        // All these events went out as a single report that carries the device id and the package
        // name.
        val report = JSONObject(backend.reports().single())
        assertNotNull(report.getString("deviceId"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, report.getJSONObject("app").getString("applicationPackageName"))
        // Sent events are deleted: a second flush sends nothing
        facade.sendBufferedEvents()
        drain()
        assertEquals(1, backend.reports().size)
    }

    @Test
    fun theBackendsIdIsStoredAndNotAskedForAgain() {
        initialized()
        val ids = backend.app.resolve("ids.json")
        // Makes the server hand out id 99 instead of 1; the id 1 the SDK already stored must still
        // be the one reported.
        ids.writeText(ids.readText().replace("\"eltenixId\":1,", "\"eltenixId\":99,"))
        // A second facade on the same application context, so its initialize would ask again if
        // the id were not kept.
        val next = AnalyticsFacade()
        next.initialize(RuntimeEnvironment.getApplication(), "app")
        next.customEvent("again")
        next.sendBufferedEvents()
        drain()
        assertEquals(1L, JSONObject(backend.reports().single()).getLong("eltenixId"))
    }

    @Test
    fun usersLevelTrackingHistoryAndSession() {
        val state = initialized()
        askGetters()
        // Restore is required until a subscription history has been sent.
        assertEquals(true, answers["restore"])
        val deviceId = answers["deviceId"] as String
        facade.setUserId("alice")
        facade.replaceUserId("alice", "bob")
        facade.setCurrentLevel(5)
        // Level 0 is ignored, so the level stays 5.
        facade.setCurrentLevel(0)
        facade.subscriptionHistory(listOf("{}"))
        askGetters()
        val digest = MessageDigest.getInstance("SHA-256").digest("bob".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(mapOf("userId" to "bob", "deviceId" to deviceId, "account" to digest, "level" to 5, "tracking" to true, "sdk" to "2.4.0", "restore" to false), answers)

        facade.startActivity()
        drain()
        val session = state.session.getSessionId()
        assertTrue(state.session.isActive() && session != null)
        facade.stopActivity()
        drain()
        assertTrue(!state.session.isActive() && state.userRepository.long("lastBackgroundTime") != null)
        // Starting again right after stopping keeps the same session id, while stopping records
        // lastBackgroundTime.
        facade.startActivity()
        drain()
        assertEquals(session, state.session.getSessionId())

        facade.customEvent("buffered")
        // Turning tracking off drops the event already buffered as well as later ones, so neither
        // reaches the server.
        facade.setTrackingAvailability(false)
        facade.customEvent("untracked")
        facade.sendBufferedEvents()
        askGetters()
        assertEquals(false, answers["tracking"])
        assertTrue(reportedCodes().none { it == "ce:buffered" || it == "ce:untracked" })
    }

    @Test
    fun aBackendConfigIsApplied() {
        val state = initialized()
        // Setting a second user id leaves a among the inactive users.
        facade.setUserId("a")
        facade.setUserId("b")
        facade.subscriptionHistory(listOf("{}"))
        drain()
        assertEquals(listOf("a"), state.userRepository.getInactiveUsers().map { it.userId })
        // Applies this config straight through the queue. userLimit 1 removes the inactive user,
        // historyVersion 1 makes restore required again, sendInterval becomes 5, and this exclude
        // map replaces the served one.
        QueueManager.runIncoming(ApplyConfigTask(state, ConfigEntry(JSONObject("""{"userLimit":1,"historyVersion":1,"sendInterval":5,"exclude":{"lu":[],"sp":["myspace"]}}"""))))
        drain()
        assertTrue(state.userRepository.getInactiveUsers().isEmpty())
        assertTrue(state.historyMarker.isRestoreRequired())
        assertEquals(5L, state.configManager.config.sendInterval)
        facade.levelUp(3)
        facade.customEvent("secret")
        facade.socialNetworkPost(DTDSocialNetwork("myspace"), "old news")
        facade.socialNetworkPost(DTDSocialNetwork("vk"), "news")
        facade.sendBufferedEvents()
        drain()
        // sbsr comes from the history sent earlier; lu and the myspace post are now excluded,
        // while ce:secret no longer is.
        assertEquals(listOf("sbsr", "ce:secret", "sp"), reportedCodes())
    }
}
