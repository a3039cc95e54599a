package com.eltenix.analytics.internal.backend.repository

/**
 * Result of an identification request; the argument is ignored.
 */
abstract class BackendUserData(@Suppress("UNUSED_PARAMETER") marker: Any? = null)

/** The server asked not to try identification again. */
object IdentificationNoRetry : BackendUserData()

/** The answer could not be read. */
object IdentificationDataError : BackendUserData()

/** The request failed in a way not told apart. */
object IdentificationUnknownError : BackendUserData()
