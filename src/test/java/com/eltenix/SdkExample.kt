package com.eltenix

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.external.EltenixPush
import com.eltenix.push.internal.EltenixMessagingService
import com.eltenix.push.internal.PushActivity
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SDK as a host app uses it, with Robolectric as the host and the stand-in backend on this
 * machine. Run it with `mvn -B test -Dtest=SdkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // Created before initialize, because Backend sets the backend URL system property that the
        // SDK is pointed at.
        val backend = Backend("example-app-key")
        println("Stand-in backend on port ${backend.server.port()}, data in ${backend.data}")

        val analytics = AnalyticsFacade.instance
        analytics.initialize(context, "example-app-key")
        analytics.startActivity()
        analytics.customEvent("level_started", DTDCustomEventParameters().add("world", 2L))
        analytics.currencyAccrual("gold", 100, "quest", DTDAccrualType.Earned)
        analytics.setUserId("player-42")
        analytics.setCurrentLevel(3)
        analytics.getUserId { println("user id: $it") }
        analytics.getDeviceId { println("device id: $it") }
        analytics.getCurrentLevel { println("current level: $it") }
        analytics.getSdkVersion { println("SDK version: $it") }
        // Waits for the queued analytics calls and the getter callbacks before push setup starts.
        drain()

        EltenixPush.initialize(context)
        EltenixPush.setPushListener(object : DTDPushListener {
            override fun onPushNotificationReceived(allPushData: Map<String, String>) = println("push received: $allPushData")
            override fun onPushNotificationOpened(message: DTDPushMessage, button: DTDActionButton?) =
                println("push ${message.systemId} opened, button ${button?.id}")
        })
        val push = Bundle().apply {
            putString("id", "1"); putString("title", "Sale"); putString("body", "Today only")
            putString("action", "deeplink"); putString("link", "example://offer")
        }
        // Delivers the bundle as if it came from Firebase, without a real messaging connection;
        // the service then posts a notification.
        Robolectric.buildService(EltenixMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        // Reads the notification posted under id 1 from the shadow NotificationManager; the lines
        // below need it to exist.
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1)
        println("notification shown: ${shadowOf(notification).contentTitle} / ${shadowOf(notification).contentText}")
        // Starts PushActivity with the intent saved in the notification's PendingIntent, as a tap
        // would.
        Robolectric.buildActivity(PushActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        // Prints the data of the next activity started from the context, if there is one.
        println("opened: ${shadowOf(context).nextStartedActivity?.dataString}")

        analytics.stopActivity()
        // Lets the work queued by stopActivity finish, so the reports read below are complete.
        drain()
        backend.reports().forEach { report ->
            val events = JSONObject(report).getJSONArray("events")
            println("the server stored a report of ${events.length()} events: " + List(events.length()) { events.getJSONObject(it).getString("code") })
        }
        backend.server.stop()
    }
}
