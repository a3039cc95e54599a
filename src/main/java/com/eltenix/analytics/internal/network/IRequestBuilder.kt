/*
 * Collects a request's path segments, query parameters, content and identifier; build then turns
 * them into the request to send.
 */
package com.eltenix.analytics.internal.network

import com.eltenix.analytics.internal.backend.repository.contentBuilder.RequestContent

/**
 * Collects the parts of one request.
 */
interface IRequestBuilder {
    fun appendPathSegment(segment: String)
    fun setQueryParam(key: String, value: String)
    fun setContent(content: RequestContent)
    fun setRequestIdentifier(identifier: String)
    fun build(): IRequest
}
