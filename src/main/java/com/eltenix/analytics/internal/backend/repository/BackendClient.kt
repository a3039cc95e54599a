/*
 * Each method posts one request to its own path under baseUrl, with appId as a query parameter and
 * a body built by contentBuilder from the message's type and payload, then maps the Response
 * variant to a result value. Successful bodies go to jsonParser for config, experiments, offers
 * and identification, while messaging and payment-verification bodies are parsed inline. Apart
 * from parseMessage, which lets JSON errors escape, failures are logged and returned as error or
 * no-connection values. The only state is the three constructor collaborators, and baseUrl is
 * recomputed on every access.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.backend.BackendConfig
import com.eltenix.analytics.internal.backend.ConfigErr
import com.eltenix.analytics.internal.backend.ConfigNoConnection
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingButton
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingCategory
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingConfig
import com.eltenix.analytics.internal.network.INetwork
import com.eltenix.analytics.internal.network.IRequestBuilder
import com.eltenix.analytics.internal.network.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ContentBuilder

class BackendClient(
    val network: INetwork,
    val contentBuilder: ContentBuilder,
    val jsonParser: BackendSource
) : BackendRepository {

    // The eltenix.backend.url system property overrides the default host
    val baseUrl: String
        get() {
            // The property is read on every getter call, so changing it at runtime affects the
            // next request; an unset or empty property falls back to the default host.
            val customUrl = System.getProperty("eltenix.backend.url") ?: ""
            return if (customUrl.isNotEmpty()) customUrl else "https://statgw.example"
        }

    override fun sendRequest(appId: String, message: RequestMessage, reportUuid: String): SendResult {
        val url = "$baseUrl/v2/analytics/report"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
            // The report UUID is attached to the request and also used to tag the failure logs
            // below.
            setRequestIdentifier(reportUuid)
        }
        // ResponseConnectionNull and any other unlisted variant fall through this when to the
        // failure return after it.
        when (val response = requestBuilder.build().send()) {
            is Response.ResponseResult -> {
                return SendResult.SendResultSuccess
            }
            is Response.ResponseError -> {
                Logger.error(
                    "Failed to send Report [$reportUuid] with status code: ${response.responseCode} ${response.responseMessage}",
                    null
                )
                return SendResult.SendResultFailure
            }
            is Response.ResponseDataReadError -> {
                Logger.error("Report [$reportUuid] submission failed: ${response.message}")
                return SendResult.SendResultFailure
            }

        }
        // Reached for any response variant not handled above, which counts as a failed send.
        return SendResult.SendResultFailure
    }

    override fun getBackendConfig(
        appId: String,
        message: RequestMessage
    ): BackendConfig {

        val url = "$baseUrl/v2/analytics/config"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }

        when (val response = requestBuilder.build().send()) {
            is Response.ResponseResult -> {
                // Only a successful response reaches jsonParser; its result decides whether the
                // config is usable.
                return jsonParser.loadBackendConfig(response.result)
            }
            is Response.ResponseDataReadError, is Response.ResponseConnectionNull -> {
                return ConfigNoConnection
            }
            is Response.ResponseError -> {
                Logger.error("${response.responseCode} ${response.responseMessage}", null)
                // An HTTP error is logged and then also reported as no connection.
                return ConfigNoConnection
            }
        }

        // ConfigErr is returned only for response variants none of the branches above match.
        return ConfigErr
    }

    /**
     * Malformed or incomplete JSON throws out of this method, because nothing here catches the
     * JSONException.
     */
    @Throws(JSONException::class)
    override fun parseMessage(appId: String, message: RequestMessage): MessagingConfig {
        val url = "$baseUrl/v2/messaging/config"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }
        val response = requestBuilder.build().send()
        return when (response) {
            is Response.ResponseResult -> {
                val category = MessagingConfig()
                val rootjObj = JSONObject(response.result)
                val pushCategoriesObj = rootjObj.getJSONObject("pushCategories")
                // The version value is discarded; reading it only makes a missing or non-numeric
                // version throw.
                pushCategoriesObj.getLong("version")
                val categoriesArray: JSONArray = pushCategoriesObj.getJSONArray("categories")
                var categoriesArraySize: Int = categoriesArray.length()
                // Categories are added in array order, and an empty array yields a config with no
                // categories.
                for (categoryIndex in 0 until categoriesArraySize) {
                    val jCategory = categoriesArray.getJSONObject(categoryIndex)
                    val categoryId = jCategory.getString("id")
                    val jButtonsArray: JSONArray = jCategory.getJSONArray("buttons")
                    val buttons = ArrayList<MessagingButton>()
                    var jButtonsArraySize: Int = jButtonsArray.length()
                    for (buttonIndex in 0 until jButtonsArraySize) {
                        // Each button element must be a JSON object, and id, activationMode and
                        // text are all required strings.
                        val jButton: JSONObject = jButtonsArray[buttonIndex] as JSONObject
                        val buttonId = jButton.getString("id")
                        val buttonActivationMode = jButton.getString("activationMode")
                        val buttonText = jButton.getString("text")
                        buttons.add(
                            MessagingButton(
                                buttonId,
                                buttonActivationMode,
                                buttonText
                            )
                        )
                    }
                    // Each category gets its own freshly built button list.
                    category.categories.add(MessagingCategory(categoryId, buttons))
                }

                return category
            }

            else -> {
                // Any non-success response gives an empty config, with nothing logged.
                MessagingConfig()
            }
        }
    }

    override fun verify(appId: String, message: RequestMessage): DTDVerifyResponse {

        val url = "$baseUrl/v2/verify/payment"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }
        // The request is built outside the try, so only sending and parsing errors are caught
        // below.
        val request = requestBuilder.build()

        try {
            val response = request.send()

            when (response) {
                is Response.ResponseResult -> {
                    val obj = JSONObject(response.result)
                    // A missing or non-numeric status throws and is caught below as an internal
                    // error.
                    val status = obj.getLong("status")
                    // org.json treats a missing key and an explicit null alike, so either gives an
                    // empty verification text.
                    val verificationResult =
                        if (obj.isNull("verificationResult")) {
                            ""
                        } else {
                            obj.getString("verificationResult")
                        }
                    val verifyResponse = DTDVerifyResponse(
                        when {
                            status == 0L -> DTDReceiptStatus.ReceiptValid
                            status == 1L -> DTDReceiptStatus.ReceiptNotValid
                            status >= 2L -> DTDReceiptStatus.ReceiptServerError
                            else -> DTDReceiptStatus.ReceiptServerError
                        },
                        verificationResult
                    )

                    Logger.info("[Backend Module] Receipt verification result: \n\t$verifyResponse", null)
                    return verifyResponse
                }
                is Response.ResponseError -> {

                    // HTTP errors count as server errors, while other failed responses below count
                    // as internal errors; neither carries a message.
                    Logger.error("[Backend Module] Failed to send receipt, status code: ${response.responseCode}", null)
                    return DTDVerifyResponse(
                        status = DTDReceiptStatus.ReceiptServerError,
                        message = null
                    )
                }
                else -> {

                    Logger.error("[Backend Module] Failed to send receipt")
                    return DTDVerifyResponse(
                        status = DTDReceiptStatus.ReceiptInternalError,
                        message = null
                    )
                }
            }
        } catch (e: Exception) {

            // Any exception thrown while sending or parsing becomes an internal-error response
            // instead of propagating.
            Logger.error("[Backend Module] Can't build request for verification of receipt. Error:", e)
            return DTDVerifyResponse(
                status = DTDReceiptStatus.ReceiptInternalError,
                null
            )
        }
    }

    override fun getConfigResult(appId: String, message: RequestMessage): ConfigResult {
        val url = "$baseUrl/v2/remoteconfig/experiments"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }

        val response = requestBuilder.build().send()
        when (response) {
            is Response.ResponseResult -> {
                return jsonParser.loadConfigResult(response.result)
            }
            is Response.DoNotRetryIdentification,
            is Response.ResponseDataReadError,
            is Response.ResponseConnectionNull -> {
                return ExperimentsNoConnection
            }
            is Response.ResponseError -> {
                // HTTP errors are logged with code and message before falling back to no
                // connection.
                Logger.error("${response.responseCode} ${response.responseMessage}", null)
                return ExperimentsNoConnection
            }
        }
        // The empty result is returned only for response variants not handled above.
        return EmptyConfigResult.instance
    }

    override fun buildContent(appId: String, message: RequestMessage): RemoteOfferResult {
        val url = "$baseUrl/v2/remoteconfig/offer"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }

        val response = requestBuilder.build().send()
        when (response) {
            is Response.ResponseResult -> {
                return jsonParser.loadContent(response.result)
            }
            is Response.ResponseDataReadError,
            is Response.ResponseConnectionNull -> {
                return RemoteOfferNoConnection
            }
            is Response.ResponseError -> {
                Logger.error("${response.responseCode} ${response.responseMessage}", null)
                return RemoteOfferNoConnection
            }
        }

        // Reached for any response variant none of the branches above match.
        return RemoteOfferUnknownError
    }

    override fun getCachedEntry(appId: String, message: RequestMessage): BackendUserData {
        val url = "$baseUrl/v2/analytics/identification"
        val requestBuilder: IRequestBuilder = network.post(url).apply {
            setQueryParam("appId", appId)
            setContent(contentBuilder.build(message.type, message.payload))
        }

        // Each response kind maps to its own identification result, and an HTTP error keeps its
        // code and message for the caller; every other variant, including a missing connection, is
        // an unknown error.
        return when (val response = requestBuilder.build().send()) {
            is Response.ResponseResult -> jsonParser.loadEntry(response.result) //retrieved data
            is Response.DoNotRetryIdentification -> IdentificationNoRetry //we don't try identification anymore
            is Response.ResponseDataReadError -> IdentificationDataError
            is Response.ResponseError -> BackendUserDataError(
                responseCode = response.responseCode,
                message = response.responseMessage
            )
            else -> IdentificationUnknownError
        }
    }
}
