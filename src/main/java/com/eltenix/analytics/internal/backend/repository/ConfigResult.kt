package com.eltenix.analytics.internal.backend.repository

/**
 * Result of an experiments request; the argument is ignored.
 */
abstract class ConfigResult(@Suppress("UNUSED_PARAMETER") marker: Any? = null)

/** The experiments request got no answer. */
object ExperimentsNoConnection : ConfigResult()
