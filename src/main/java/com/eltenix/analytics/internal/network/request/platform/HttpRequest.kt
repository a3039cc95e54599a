/*
 * Sends one HTTP request over HttpURLConnection and maps the outcome to a Response value instead
 * of throwing. send() builds the URL, opens the connection and sets the timeouts and method. For
 * POST it writes and logs the body through writeRequestBody, then picks the Response by status
 * code, reading the body through readResponse on 200 or 202. Every exception becomes
 * ResponseDataReadError, and the finally block hands any opened connection to closeConnection,
 * which closes the response stream and disconnects.
 */
package com.eltenix.analytics.internal.network.request.platform

import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.network.IRequest
import com.eltenix.analytics.internal.network.Response
import com.eltenix.analytics.internal.network.request.RequestType
import com.eltenix.analytics.internal.backend.repository.contentBuilder.RequestContent
import com.eltenix.analytics.internal.utils.JsonPretty
import unnamed.RequestPayload
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

internal class HttpRequest constructor(
    private val urlBuilder: UrlPathBuilder,
    private val type: RequestType,
    private val requestContent: RequestContent,
    private val requestIdentifier: String,
) : IRequest {

    /**
     * Set by send() before writeRequestBody runs, so the debug log shows the resolved URL; it
     * stays null until the first send().
     */
    var url: URL? = null

    private fun readResponse(stream: InputStream): Response {
        try {
            val bytes = ByteArray(REQUEST_BODY_READ_CHUNK_SIZE)
            val response = ByteArrayOutputStream()
            var bytesRead: Int
            // read returns -1 at end of stream, which ends the loop, and each pass appends only
            // the bytes actually read, so a 10000-byte body arrives as 4096, 4096 and 1808.
            while (stream.read(bytes).also { bytesRead = it } > NO_BYTES_READ) {
                response.write(bytes, INITIAL_OFFSET, bytesRead)
            }
            // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
            val content = String(response.toByteArray())
            return Response.ResponseResult(content)
        } catch (e: IOException) {
            return Response.ResponseDataReadError(e.message)
        }
    }

    private fun writeRequestBody(connection: HttpURLConnection, requestType: RequestType) {
        // Empty content gets no body, no extra headers and no log entry, as with
        // NetworkRequestBuilder.EMPTY.
        if (requestContent.isEmpty()) return
        val requestPayload: RequestPayload = requestContent.getPayload()
        requestPayload.warning?.let { Logger.warning("$it Try sent raw json") }
        connection.setRequestProperty("Content-type", requestPayload.contentType)

        // These are set after Content-type, so a header map key equal to "Content-type" replaces
        // the payload's content type.
        val headers = requestContent.getHeaders()
        for (key in headers.keys) {
            connection.setRequestProperty(key, headers[key])
        }
        val params = requestContent.getParams()
        val encodedParam = params.entries.joinToString(",\n") { "\t\t${it.key}: ${it.value}" }
        val encodedHeaders = requestContent.getHeaders().entries.joinToString(",\n") { "\t\t${it.key}: ${it.value}" }
        val contentUuid = if (requestIdentifier.isNotEmpty()) " Content UUID: $requestIdentifier\n" else ""
        val logString = buildString {
            append("[Network Module] \n")
            append(" Method: ${requestType.name}\n")
            append(" URL: $url\n")
            append(" Content-type: ${requestPayload.contentType}\n")
            append(" Headers: \n$encodedParam\n")
            append(" EncodedHeaders: \n$encodedHeaders\n")
            append("$contentUuid Content: ${JsonPretty.toPrettyJson(requestContent.getEndpoint())}\n")
        }
        Logger.debug(logString)
        // Request properties must all be set before this point, because getOutputStream connects
        // and they can no longer be changed after that.
        connection.doOutput = true
        connection.outputStream.write(requestPayload.body)
        connection.outputStream.flush()
        connection.outputStream.close()
    }

    private fun closeConnection(connection: HttpURLConnection) {
        try {
            val code = connection.responseCode
            (if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                connection.errorStream
            } else {
                connection.inputStream
            })?.close()
        } catch (e: Exception) {
            // ignored
        }
        connection.disconnect()
    }

    override fun send(): Response {
        var connection: HttpURLConnection? = null
        var urlConnection: URLConnection? = null
        return try {
            url = urlBuilder.toUrl()
            urlConnection = url?.openConnection()
            // This also covers a null URL, since null is not an HttpURLConnection. connection is
            // still null here, so the finally block does nothing.
            if (urlConnection !is HttpURLConnection) return Response.ResponseConnectionNull
            connection = urlConnection
            connection.readTimeout = READ_TIMEOUT
            connection.connectTimeout = CONNECTION_TIMEOUT
            when (type) {
                RequestType.POST -> {
                    connection.requestMethod = "POST"
                    writeRequestBody(connection, type)
                }
                else -> connection.requestMethod = "GET"
            }
            connection.connect()
            // A 422 is answered with DoNotRetryIdentification before the success check, and this
            // return inside try still runs the finally block.
            if (connection.responseCode == HTTP_UNPROCESSABLE_ENTITY) {
                val code = connection.responseCode
                return Response.DoNotRetryIdentification(code)
            }
            if ((connection.responseCode == HttpURLConnection.HTTP_OK)
                || (connection.responseCode == HttpURLConnection.HTTP_ACCEPTED)
            ) {
                val stream = connection.inputStream
                // ResponseInputNull is returned only when the platform hands back a null stream.
                val response = stream?.let { readResponse(it) } ?: Response.ResponseInputNull
                response
            } else {
                val code = connection.responseCode
                val message = connection.responseMessage
                Response.ResponseError(code, message)
            }
        } catch (e: Exception) {
            connection?.disconnect()
            Response.ResponseDataReadError(e.message)
        } finally {
            if (connection != null) {
                closeConnection(connection)
            }
        }
    }

    private companion object {
        const val REQUEST_BODY_READ_CHUNK_SIZE = 4096
        const val NO_BYTES_READ = 0
        const val INITIAL_OFFSET = 0
        const val READ_TIMEOUT = 10000
        /**
         * Both timeouts are in milliseconds: 10 s to wait for data and 60 s to connect.
         */
        const val CONNECTION_TIMEOUT = 60000
        const val HTTP_UNPROCESSABLE_ENTITY = 422
    }

}
