/*
 * Checks the device information the SDK gathers under Robolectric and the install referrer path.
 * DeviceInfoGateway is built from RepositoryDI and its lazy values are read directly. A facade
 * then reports one event so the device block can be checked. Referrer strings are pushed through a
 * ReferrerStateCallback whose listener is wired by hand, and a Play Store that refuses binding is
 * simulated.
 */
package com.eltenix.analytics

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import com.eltenix.Backend
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.internal.platform.GoogleAdvertisingIdResult
import com.eltenix.analytics.internal.platform.gateway.DeviceInfoGateway
import com.eltenix.analytics.internal.platform.repository.RepositoryDI
import com.eltenix.analytics.internal.platform.repository.RepositoryReferrerListener
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerClientHolder
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerQueueHolder
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerStateCallback
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerStateHandler
import com.eltenix.drain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * 360x640 dp at xhdpi, a 2x density, gives 720x1280 px and 320 px per inch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeviceInfoTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = Backend("app")

    @After
    fun stop() = backend.server.stop()

    private fun logs() = ShadowLog.getLogsForTag("Eltenix").map { it.msg }

    @Test
    fun deviceInfoIsComputedAndReported() {
        val gateway = DeviceInfoGateway(RepositoryDI(context))
        val device = gateway.deviceConstants.value
        assertEquals("phone", device.deviceType)
        assertEquals("", device.macAddress)
        // The resolution is reported as 1280x720, with the 1280 px side first.
        assertEquals("1280x720", gateway.deviceResolution.value.resolution)
        assertEquals(320, gateway.deviceResolution.value.pxPerInch)
        // The advertising id lookup ends in ExceptionData here.
        assertTrue(gateway.advertisingId.value is GoogleAdvertisingIdResult.ExceptionData)

        val facade = AnalyticsFacade()
        facade.initialize(context, "app")
        facade.tutorial(1)
        facade.sendBufferedEvents()
        drain()
        val reported = JSONObject(backend.reports().single())
        assertEquals("phone", reported.getJSONObject("device").getString("deviceType"))
        // The device block repeats the report's top-level deviceId.
        assertEquals(reported.getString("deviceId"), reported.getJSONObject("device").getString("deviceId"))
        // the served referrer client answers FEATURE_NOT_SUPPORTED here; the cleanup runs without failing
        assertTrue(logs().contains("[Referrer] No install referrer: Unsupported"))
        // No log line tagged [Queue] may appear during this run.
        assertTrue(logs().none { it.startsWith("[Queue]") })
    }

    @Test
    fun referrerDataAreRecordedAsReferralProperties() {
        val facade = AnalyticsFacade()
        facade.initialize(context, "app")
        drain()
        // Forwards the parsed referrer map to facade.referrer, which records it as an rf event.
        val callback = ReferrerStateCallback(ReferrerClientHolder(context)) { facade.referrer(it) }
        // The listener is set after construction because the handler needs the callback itself.
        callback.listener = RepositoryReferrerListener(ReferrerStateHandler(callback, ReferrerQueueHolder()))
        // utm_source=ads and utm_medium=cpc become referral properties, while other=x is dropped.
        callback.listener.onReferrerReceived("utm_source=ads&utm_medium=cpc&other=x", false, 1, 2)
        facade.sendBufferedEvents()
        drain()
        val event = JSONObject(backend.reports().single()).getJSONArray("events").getJSONObject(0)
        assertEquals("rf", event.getString("code"))
        assertEquals("ads", event.getString("utm_source"))
        assertEquals("cpc", event.getString("utm_medium"))
        assertTrue(!event.has("other"))

        // a Play Store whose referrer service may not be bound answers PERMISSION_ERROR, a failed setup
        val store = "com.android.vending"
        val service = "com.google.android.finsky.externalreferrer.GetInstallReferrerService"
        // Installs a Play Store package and resolves its referrer service intent, so the client
        // finds a service to bind to.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = store; longVersionCode = 90_000_000 })
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setClassName(store, service),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = store; name = service } })
        // Binding then throws SecurityException, which the client logs as a Failed setup.
        shadowOf(context).setThrowInBindService(SecurityException())
        ReferrerClientHolder(context).connect(callback.listener)
        drain()
        assertTrue(logs().contains("[Referrer] No install referrer: Failed"))
    }
}
