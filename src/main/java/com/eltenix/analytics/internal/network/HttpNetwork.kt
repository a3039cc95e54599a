package com.eltenix.analytics.internal.network

import com.eltenix.analytics.internal.network.request.NetworkRequestBuilder
import com.eltenix.analytics.internal.network.request.RequestType
import com.eltenix.analytics.internal.network.request.platform.UrlPathBuilder

/**
 * The HTTP network: every request goes out as a POST through HttpURLConnection.
 */
class HttpNetwork : INetwork {
    /**
     * Every call makes a new builder and UrlPathBuilder, so requests share no state.
     */
    override fun post(url: String): IRequestBuilder = NetworkRequestBuilder(RequestType.POST, UrlPathBuilder(url))
}
