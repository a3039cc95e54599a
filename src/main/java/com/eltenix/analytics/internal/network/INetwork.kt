package com.eltenix.analytics.internal.network

/**
 * Starts requests to a URL.
 */
interface INetwork {
    /**
     * Nothing is sent until the built request's send() runs.
     */
    fun post(url: String): IRequestBuilder
}
