/*
 * Exercises the push module under Robolectric against Backend, whose server is stopped after each
 * test. Pushes enter as RemoteMessage bundles handed to EltenixMessagingService. Notifications are
 * read from the shadowed NotificationManager, and clicks replay their saved intents through
 * PushActivity. The listener records what the module hands to the app. Core, the analytics facade
 * and the push logic outlive a single test, so fresh() resets them first. reportedPushes() flushes
 * buffered analytics and turns the events that reached the server into short code strings.
 */
package com.eltenix.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.eltenix.Backend
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.drain
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.external.EltenixPush
import com.eltenix.push.internal.EltenixMessagingService
import com.eltenix.push.internal.PushActivity
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.SystemPushLogic
import com.eltenix.push.internal.proxy.PushProxy
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = Backend("app")
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val received = mutableListOf<Map<String, String>>()
    private val opened = mutableListOf<Pair<Int, String?>>()
    private val listener = object : DTDPushListener {
        override fun onPushNotificationReceived(allPushData: Map<String, String>) {
            received.add(allPushData)
        }

        override fun onPushNotificationOpened(message: DTDPushMessage, button: DTDActionButton?) {
            opened.add(message.systemId to button?.id)
        }
    }

    @Before
    fun fresh() {
        // These singletons last as long as the test process, so each test starts them again in an
        // uninitialized state with no analytics core.
        Core.initialized = false
        AnalyticsFacade.instance.analyticsCore = null
        // pushListener is private, so it is cleared by reflection. Otherwise a listener set by one
        // test would keep collecting the next test's pushes.
        SystemPushLogic::class.java.getDeclaredField("pushListener").apply { isAccessible = true }.set(Core.systemPushLogic, null)
    }

    @After
    fun stop() = backend.server.stop()

    private fun initAnalytics() {
        AnalyticsFacade.instance.initialize(context, "app")
        drain()
    }

    private fun receive(vararg data: Pair<String, String>) {
        // Each pair becomes one string entry of the bundle, which RemoteMessage exposes as the
        // message's data payload.
        val bundle = Bundle().apply { data.forEach { putString(it.first, it.second) } }
        // A new service instance is built and created for each message, and onMessageReceived is
        // called on it directly.
        Robolectric.buildService(EltenixMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    /** Clicks through PushActivity; the deep link of the one activity the click started, if any. */
    private fun click(intent: Intent): String? {
        Robolectric.buildActivity(PushActivity::class.java, intent).create()
        drain()
        val started = shadowOf(context).nextStartedActivity
        // nextStartedActivity removes what it returns, so a second non-null result would mean this
        // one click started two activities.
        assertNull("one click started a second activity", shadowOf(context).nextStartedActivity)
        return started?.dataString
    }

    /**
     * ShadowLog keeps the android.util.Log calls, filtered here by tag.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private fun reportedPushes(): List<String> {
        drain()
        AnalyticsFacade.instance.sendBufferedEvents()
        drain()
        // Each event becomes code:pushId, plus :buttonId only when optString finds a non-empty
        // buttonId. For example, a click on button b1 of push 5 gives "po:5:b1", and a plain
        // receipt of push 6 gives "pr:6".
        return backend.events().map { it.getString("code") + ":" + it.getInt("pushId") + (it.optString("buttonId").ifEmpty { null }?.let { b -> ":$b" } ?: "") }
    }

    @Test
    fun callsBeforeInitializeLogAndAnswerNeutralValues() {
        val proxy = PushProxy()
        assertFalse(proxy.pushState)
        assertNull(proxy.token)
        assertNull(proxy.pushNotificationsAllowed)
        // Each of the three getters logs the same warning once and answers false or null, so there
        // are exactly three such log lines.
        assertTrue(logs("EltenixPush").all { it.contains("The PUSH is not initialized yet!") } && logs("EltenixPush").size == 3)
    }

    @Test
    fun initializeChecksGoogleServicesFetchesTheTokenAndKeepsPermission() {
        EltenixPush.initialize(context)
        // Robolectric provides neither Play services nor a Firebase token, so initialize logs both
        // and still completes.
        assertTrue(logs("Eltenix").contains("Play services not exist."))
        assertTrue(logs("Eltenix").contains("No push token: Firebase token not found"))
        EltenixPush.pushNotificationsAllowed = false
        assertEquals(false, EltenixPush.pushState)
        assertEquals(false, EltenixPush.pushNotificationsAllowed)
        // While notifications are not allowed, push 8 posts nothing, and notifications are looked
        // up by the push's id.
        receive("id" to "8", "title" to "Muted")
        assertNull(shadowOf(notifications).getNotification(8))
        // A token passed to onNewToken becomes the token that EltenixPush reports.
        Robolectric.buildService(EltenixMessagingService::class.java).create().get().onNewToken("token-1")
        assertEquals("token-1", EltenixPush.token)
    }

    @Test
    fun aPushIsShownRecordedAndClickedOnceWithItsButtons() {
        initAnalytics()
        EltenixPush.initialize(context)
        EltenixPush.setPushListener(listener)
        receive(
            "id" to "5", "title" to "Sale", "body" to "Today only", "action" to "deeplink", "link" to "app://offer",
            "buttons" to """[{"id":"b1","text":"Open","action":"deeplink","link":"app://b1"},{"id":"b2","text":"Later","background":true}]"""
        )
        // The notification is posted under the push's id, 5. Its two actions follow the order of
        // the buttons array, including the background button.
        val notification = shadowOf(notifications).getNotification(5)
        assertEquals("Sale", shadowOf(notification).contentTitle)
        assertEquals(listOf("Open", "Later"), notification.actions.map { it.title })
        assertEquals("5", received.single()["id"])

        // A later push doesn't take over the earlier one's buttons; each click acts once
        receive("id" to "6", "action" to "deeplink", "link" to "app://six", "buttons" to """[{"id":"b1","text":"Open"}]""")
        val button = shadowOf(notification.actions[0].actionIntent).savedIntent
        assertEquals("app://b1", click(button))
        // Clicking a button removes notification 5.
        assertNull(shadowOf(notifications).getNotification(5))
        assertEquals("app://b1", click(button))
        // The repeated click still opens the link, but it is logged as already clicked and not
        // reported again. opened holds 5 to b1 only once, and the events list holds one po:5:b1.
        assertTrue(logs("Eltenix").contains("You have already clicked on this push. Skipped..."))
        // Tapping the body of notification 6 carries no button, so the listener gets 6 with a null
        // button id.
        assertEquals("app://six", click(shadowOf(shadowOf(notifications).getNotification(6).contentIntent).savedIntent))
        assertEquals(setOf(5 to "b1", 6 to null), opened.toSet())
        // pr is reported for each push when it is received, and po when it is opened, with the
        // button id added for button clicks.
        assertEquals(listOf("pr:5", "pr:6", "po:5:b1", "po:6"), reportedPushes())
    }

    @Test
    fun aPushBeforeAnalyticsIsSentOnceItIsAndAListenerSetLaterGetsIt() {
        receive("id" to "7", "title" to "Hello")
        // Analytics is not initialized yet, so the received push reaches no server.
        assertTrue(backend.reports().isEmpty())
        // started as README shows: analytics, then push at once
        AnalyticsFacade.instance.initialize(context, "app")
        EltenixPush.initialize(context)
        EltenixPush.setPushListener(listener)
        // The push received before initialization is handed to the listener once the listener is
        // set.
        assertEquals("Hello", received.single()["title"])
        assertEquals(listOf("pr:7"), reportedPushes())

        // the app is launched from the push: the launch intent carries it
        EltenixPush.setIntent(Intent().putExtra("com.eltenix.push.MESSAGE", hashMapOf("id" to "7")))
        assertEquals(listOf(7 to null), opened)
        // The server keeps every event, so pr:7 is listed again ahead of the new po:7.
        assertEquals(listOf("pr:7", "po:7"), reportedPushes())
    }
}
