package com.eltenix.analytics

import com.eltenix.Backend
import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.internal.backend.ConfigNoConnection
import com.eltenix.analytics.internal.backend.repository.BackendClient
import com.eltenix.analytics.internal.backend.repository.BackendJsonParser
import com.eltenix.analytics.internal.backend.repository.IdentificationNoRetry
import com.eltenix.analytics.internal.backend.repository.ItemListResponse
import com.eltenix.analytics.internal.backend.repository.InvolvedExperiment
import com.eltenix.analytics.internal.backend.repository.RemoteConfig
import com.eltenix.analytics.internal.backend.repository.RequestMessage
import com.eltenix.analytics.internal.backend.repository.SendResult
import com.eltenix.analytics.internal.backend.repository.contentBuilder.RequestContent
import com.eltenix.analytics.internal.network.HttpNetwork
import com.eltenix.analytics.internal.network.INetwork
import com.eltenix.analytics.internal.network.IRequest
import com.eltenix.analytics.internal.network.IRequestBuilder
import com.eltenix.analytics.internal.network.Response
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ContentBuilder

@RunWith(RobolectricTestRunner::class)
class BackendClientTest {
    /**
     * experiments.json feeds getConfigResult, offer.json feeds buildContent, and messaging.json
     * feeds parseMessage, as the tests below read them.
     */
    private val backend = Backend(
        "app", mapOf(
            "experiments.json" to """{"version":3,"metadata":{"country":"NL"},"experiments":[{"id":7,"active":true,"group":"B","parameters":{"color":"red"}}]}""",
            "offer.json" to """{"items":[{"id":7,"group":"B"}]}""",
            "messaging.json" to """{"pushCategories":{"version":1,"categories":[{"id":"c1","buttons":[{"id":"b1","activationMode":"foreground","text":"Open"}]}]}}"""
        )
    )
    private val client = BackendClient(HttpNetwork(), ContentBuilder(), BackendJsonParser())

    private fun message(json: String) = RequestMessage(RequestMessage.JSON, json)

    @After
    fun stop() = backend.server.stop()

    @Test
    fun anUnknownAppNoServerAndAnUnidentifiableDeviceFail() {
        // An app id with no data folder fails to send, and getCachedEntry answers
        // IdentificationNoRetry for the served app.
        assertEquals(SendResult.SendResultFailure, client.sendRequest("other", message("{}"), "uuid-2"))
        assertEquals(IdentificationNoRetry, client.getCachedEntry("app", message("{}")))
        backend.server.stop()
        // Once the server is stopped, the config call reports ConfigNoConnection instead of
        // throwing.
        assertEquals(ConfigNoConnection, client.getBackendConfig("app", message("{}")))
    }

    @Test
    fun experimentsAndOfferAreRead() {
        val config = client.getConfigResult("app", message("{}")) as RemoteConfig
        assertEquals(3L, config.version)
        assertEquals("NL", config.metadata.country)
        // Experiment parameters stay a JSON object, read here by key.
        assertEquals(listOf(7L to "red"), config.experiments.map { it.id to it.parameters.getString("color") })
        assertTrue(config.experiments.single().active)
        // buildContent returns the offer items as InvolvedExperiment pairs of id and group.
        assertEquals(listOf(InvolvedExperiment(7, "B")), (client.buildContent("app", message("{}")) as ItemListResponse).items)
    }

    @Test
    fun messagingCategoriesAreReadAndAMissingKeyThrows() {
        val categories = client.parseMessage("app", message("{}")).categories
        assertEquals("c1", categories.single().id)
        assertEquals("Open", categories.single().buttons.single().text)
        // Without a version the parse throws JSONException instead of defaulting, which the catch
        // below expects.
        backend.app.resolve("messaging.json").writeText("""{"pushCategories":{"categories":[]}}""")
        try {
            client.parseMessage("app", message("{}"))
            throw AssertionError("a config without a version was read")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun receiptsAreNotValidAndStatusesMap() {
        assertEquals(DTDReceiptStatus.ReceiptNotValid, client.verify("app", message("{}")).status)
        // Builds a client whose network ignores URL, path, query and content and always returns
        // response, so each verify result below depends only on that Response.
        fun answering(response: Response) = BackendClient(object : INetwork {
            override fun post(url: String) = object : IRequestBuilder {
                override fun appendPathSegment(segment: String) {}
                override fun setQueryParam(key: String, value: String) {}
                override fun setContent(content: RequestContent) {}
                override fun setRequestIdentifier(identifier: String) {}
                override fun build() = object : IRequest {
                    override fun send() = response
                }
            }
        }, ContentBuilder(), BackendJsonParser()).verify("app", message("{}"))
        // Status 0 with a verificationResult is valid, and status 0 without one gives an empty
        // message.
        assertEquals(DTDReceiptStatus.ReceiptValid, answering(Response.ResponseResult("""{"status":0,"verificationResult":"ok"}""")).status)
        assertEquals("", answering(Response.ResponseResult("""{"status":0}""")).message)
        // A non-zero status and an HTTP error both map to ReceiptServerError, while a body that is
        // not JSON or no connection maps to ReceiptInternalError.
        assertEquals(DTDReceiptStatus.ReceiptServerError, answering(Response.ResponseResult("""{"status":2}""")).status)
        assertEquals(DTDReceiptStatus.ReceiptServerError, answering(Response.ResponseError(500, "down")).status)
        assertEquals(DTDReceiptStatus.ReceiptInternalError, answering(Response.ResponseResult("not json")).status)
        assertEquals(DTDReceiptStatus.ReceiptInternalError, answering(Response.ResponseConnectionNull).status)
    }
}
