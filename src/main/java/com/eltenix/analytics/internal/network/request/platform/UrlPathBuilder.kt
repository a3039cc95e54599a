/*
 * Builds a URL from a base, ordered path segments and query parameters. Each segment, key and
 * value is encoded with URLEncoder in UTF-8.
 */
package com.eltenix.analytics.internal.network.request.platform

import java.net.URL
import java.net.URLEncoder

/**
 * A base URL plus path segments and query parameters, each encoded.
 */
class UrlPathBuilder(private val base: String) {
    private val segments = mutableListOf<String>()
    private val query = linkedMapOf<String, String>()

    fun addPathSegment(segment: String) {
        segments.add(segment)
    }

    fun setQueryParam(key: String, value: String) {
        query[key] = value
    }

    fun toUrl(): URL {
        // Trailing slashes are cut, so a base ending in "/" plus segment "v1" gets a single slash
        // before "v1".
        val text = StringBuilder(base.trimEnd('/'))
        segments.forEach { text.append('/').append(encode(it)) }
        // URLEncoder uses form encoding, so a space becomes "+" and a "/" inside a segment becomes
        // "%2F".
        if (query.isNotEmpty()) text.append('?').append(query.entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" })
        return URL(text.toString())
    }

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")
}
