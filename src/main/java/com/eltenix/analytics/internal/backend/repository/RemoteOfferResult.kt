package com.eltenix.analytics.internal.backend.repository

/**
 * Result of an offer request; the argument is ignored.
 */
abstract class RemoteOfferResult(@Suppress("UNUSED_PARAMETER") marker: Any? = null)

/** The offer request got no answer. */
object RemoteOfferNoConnection : RemoteOfferResult()

/** The offer answer could not be read. */
object RemoteOfferUnknownError : RemoteOfferResult()
