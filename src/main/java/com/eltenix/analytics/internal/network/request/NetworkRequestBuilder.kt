/*
 * Collects the pieces of one outgoing request and turns them into an HttpRequest. Path segments
 * and query parameters go straight into the shared UrlPathBuilder. Content and identifier are held
 * here until build() passes them, with the request type and the builder, to the HttpRequest
 * constructor.
 */
package com.eltenix.analytics.internal.network.request

import com.eltenix.analytics.internal.backend.repository.contentBuilder.RequestContent
import com.eltenix.analytics.internal.network.IRequest
import com.eltenix.analytics.internal.network.IRequestBuilder
import com.eltenix.analytics.internal.network.request.platform.HttpRequest
import com.eltenix.analytics.internal.network.request.platform.UrlPathBuilder
import unnamed.RequestPayload
import unnamed.RequestPayloadImpl

internal class NetworkRequestBuilder(private val type: RequestType, private val urlBuilder: UrlPathBuilder): IRequestBuilder {

    companion object {
        /**
         * Default content. Its isEmpty() returns true, so HttpRequest.writeRequestBody returns
         * before reading its params, headers or payload, and no body is sent.
         */
        val EMPTY: RequestContent = EmptyContent()

        private class EmptyContent: RequestContent {
            private val emptyContentType = EmptyContentType()
            override fun getParams(): Map<String, String> = mutableMapOf("Content-type" to "")
            override fun getHeaders(): Map<String, String> = mutableMapOf("Content-type" to "")
            override fun getPayload(): RequestPayload =
                RequestPayloadImpl(emptyContentType, byteArrayOf(), "")
            override fun getEndpoint(): String = "{}"
            override fun isEmpty(): Boolean = true
        }
    }

    private var requestIdentifier: String = ""
    private var content: RequestContent = EMPTY
    override fun appendPathSegment(segment: String) {
        urlBuilder.addPathSegment(segment)
    }

    override fun build(): IRequest {
        // Hands over the same urlBuilder instance, which HttpRequest turns into a URL only when
        // send() runs.
        return HttpRequest(urlBuilder, type, content, requestIdentifier)
    }

    override fun setContent(content: RequestContent) {
        this.content = content
    }

    override fun setQueryParam(key: String, value: String) {
        urlBuilder.setQueryParam(key, value)
    }

    override fun setRequestIdentifier(identifier: String) {
        requestIdentifier = identifier
    }
}
