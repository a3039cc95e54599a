package com.eltenix.analytics.external.analytics

/**
 * Named values of a custom event; a later value under the same name replaces the earlier one.
 */
class DTDCustomEventParameters {
    /**
     * A linked map: parameters keep first-add order, and re-adding a key keeps its place but
     * replaces the value.
     */
    internal val params: MutableMap<String, Any> = linkedMapOf()

    /**
     * Each add returns this object, so calls can be chained.
     */
    fun add(key: String, value: String) = apply { params[key] = value }
    fun add(key: String, value: Long) = apply { params[key] = value }
    fun add(key: String, value: Double) = apply { params[key] = value }
    fun add(key: String, value: Boolean) = apply { params[key] = value }
}
