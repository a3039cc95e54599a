package com.eltenix.analytics.internal.network.request

/**
 * The content type of a request with no body: the empty text.
 */
class EmptyContentType : CharSequence by ""
