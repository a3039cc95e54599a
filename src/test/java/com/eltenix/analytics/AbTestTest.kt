package com.eltenix.analytics

import com.eltenix.Backend
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult.Empty
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult.Failure
import com.eltenix.analytics.internal.backend.repository.InvolvedExperiment
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.modues.analytics.AnalyticsState
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.drain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AbTestTest {
    private val backend = Backend("app")
    private val facade = AnalyticsFacade()
    /**
     * Synchronized because a result can arrive while the queue thread is blocked, so from a thread
     * other than the test's.
     */
    private val heard: MutableList<DTDRemoteConfigReceiveResult> = Collections.synchronizedList(mutableListOf())
    private val listener = object : DTDRemoteConfigListener {
        override fun onReceived(result: DTDRemoteConfigReceiveResult) {
            heard.add(result)
        }
    }

    @After
    fun stop() = backend.server.stop()

    /**
     * Writes the file the server answers with; for example, serve(3, x) gives
     * {"version":3,"experiments":[x]}.
     */
    private fun serve(version: Int, vararg experiments: String) =
        File(backend.app, "experiments.json").writeText("""{"version":$version,"experiments":[${experiments.joinToString(",")}]}""")

    private fun controller(): com.eltenix.analytics.internal.modues.abtest.AbTestController {
        facade.initialize(RuntimeEnvironment.getApplication(), "app")
        drain()
        // The controller is reached through AnalyticsState, so this cast fails if initialization
        // left another core in place.
        return (facade.analyticsCore as AnalyticsState).abTestController
    }

    @Test
    fun experimentsAreStoredAndTheUserInvolved() {
        serve(3, """{"id":7,"active":true,"group":"B"}""")
        val controller = controller()
        facade.requestRemoteConfig(5.0, listener)
        drain()
        // One Success per request, with project version 3 stored and the user put in group B of
        // the active experiment 7.
        assertEquals(listOf(DTDRemoteConfigReceiveResult.Success), heard)
        assertEquals(3L, controller.experimentManager.getAbTestsProjectVersion())
        assertEquals(InvolvedExperiment(7, "B"), controller.markerStorage.tryLoadExperimentMarker())

        // the same version again without an active experiment is not applied
        serve(3, """{"id":7,"active":false,"group":"B"}""")
        // Version 3 again with the experiment inactive leaves the stored experiment active, so an
        // equal version is not applied; version 4 then replaces it.
        facade.requestRemoteConfig(5.0, listener)
        drain()
        assertTrue(controller.experimentStorage.hasActiveExperiments())
        serve(4, """{"id":7,"active":false,"group":"B"}""")
        facade.requestRemoteConfig(5.0, listener)
        drain()
        assertFalse(controller.experimentStorage.hasActiveExperiments())
    }

    @Test
    fun anEmptyConfigOneThatDoesNotComeInTimeAndNone() {
        // With no experiments.json served, the request reports Empty.
        controller()
        facade.requestRemoteConfig(5.0, listener)
        drain()
        assertEquals(listOf(Empty), heard)
        // The queue is held past the hold-up: the timer tells Failure, and the late config nothing
        val release = CountDownLatch(1)
        // A 0.1 s hold-up, then the queue is blocked until release, so the config cannot be
        // handled in time.
        facade.requestRemoteConfig(0.1, listener)
        QueueManager.runIncoming { release.await() }
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 s for the timer's Failure while the queue is still held; once the
        // queue resumes, the late config adds nothing.
        while (heard.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        release.countDown()
        drain()
        assertEquals(listOf(Empty, Failure), heard)
        // No config at all: Failure at once, with or without a hold-up, and no second one from the timer
        backend.server.stop()
        // With the server stopped, a zero hold-up still yields exactly one Failure.
        facade.requestRemoteConfig(0.0, listener)
        drain()
        assertEquals(listOf(Empty, Failure, Failure), heard)
        facade.requestRemoteConfig(0.3, listener)
        drain()
        assertEquals(listOf(Empty, Failure, Failure, Failure), heard)
        // Waits past the 0.3 s hold-up to show that the timer adds no second Failure after the
        // immediate one.
        Thread.sleep(500)
        assertEquals(4, heard.size)
    }

    @Test
    fun aConditionedExperimentWaitsForItsEventResetAndClear() {
        // The experiment is conditioned on the ce event code, so no marker is stored until a
        // custom event such as play is sent.
        serve(3, """{"id":8,"active":true,"group":"C","conditions":{"event":"ce"}}""")
        val controller = controller()
        facade.requestRemoteConfig(5.0, listener)
        drain()
        assertNull(controller.markerStorage.tryLoadExperimentMarker())
        facade.customEvent("play")
        drain()
        assertEquals(InvolvedExperiment(8, "C"), controller.markerStorage.tryLoadExperimentMarker())
        // resetExperiments drops only the user's marker; clearExperiments also drops the stored
        // experiments and the project version.
        facade.resetExperiments()
        drain()
        assertNull(controller.markerStorage.tryLoadExperimentMarker())
        assertTrue(controller.experimentStorage.hasActiveExperiments())
        facade.clearExperiments()
        drain()
        assertFalse(controller.experimentStorage.hasActiveExperiments())
        assertNull(controller.experimentManager.getAbTestsProjectVersion())
        assertNull(controller.markerStorage.tryLoadExperimentMarker())
    }
}
