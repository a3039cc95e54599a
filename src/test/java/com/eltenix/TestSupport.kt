package com.eltenix

import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.standin.StandInServer
import org.json.JSONObject
import org.junit.Assert.assertTrue
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Waits until the SDK's queue has run what was queued, and what that queued in turn. */
fun drain(rounds: Int = 3) = repeat(rounds) {
    // One round covers only tasks queued before it, because tasks they queue land behind this
    // latch; hence three rounds by default.
    val latch = CountDownLatch(1)
    QueueManager.runIncoming { latch.countDown() }
    // The 30 second bound turns a blocked queue into a failure instead of a hung test.
    assertTrue("the queue is stuck", latch.await(30, TimeUnit.SECONDS))
}

/** A stand-in server on a free port whose data folder holds the given app's files, and the SDK pointed at it. */
class Backend(appId: String, files: Map<String, String> = emptyMap()) {
    val data: File = Files.createTempDirectory("standin").toFile()
    val app = File(data, appId).apply { mkdirs() }
    val server: StandInServer

    init {
        files.forEach { (name, text) -> File(app, name).writeText(text) }
        // Port 0 takes a free port; port() gives the real one.
        server = StandInServer(0, data.toPath())
        // Set only after the server has started, so the URL carries its real port.
        System.setProperty("eltenix.backend.url", "http://127.0.0.1:${server.port()}")
    }

    /**
     * No report file yet means nothing was stored, and that reads as an empty list.
     */
    fun reports(): List<String> = File(app, "reports.jsonl").takeIf { it.exists() }?.readLines() ?: emptyList()

    /** The events of every stored report, in order. */
    fun events(): List<JSONObject> = reports().flatMap { report ->
        JSONObject(report).getJSONArray("events").let { events -> List(events.length()) { events.getJSONObject(it) } }
    }
}
