package com.eltenix.analytics.internal.backend

/**
 * Result of a backend config request.
 */
sealed class BackendConfig

/** The config answer could not be used. */
object ConfigErr : BackendConfig()

/** The config request got no answer. */
object ConfigNoConnection : BackendConfig()
