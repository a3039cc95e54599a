/*
 * Names the HTTP methods a request can use.
 */
package com.eltenix.analytics.internal.network.request

enum class RequestType { POST, GET }
