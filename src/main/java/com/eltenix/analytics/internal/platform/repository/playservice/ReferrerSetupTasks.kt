package com.eltenix.analytics.internal.platform.repository.playservice

/** The queued reports of the setup outcomes that carry no referrer. */
fun noReferrerDetails(listener: ReferrerListener): () -> Unit = { listener.onNoDetails() }

/**
 * Each returns a deferred call; the listener is reached only when it runs.
 */
fun serviceUnavailable(listener: ReferrerListener): () -> Unit = { listener.onServiceUnavailable() }

fun featureNotSupported(listener: ReferrerListener): () -> Unit = { listener.onFeatureNotSupported() }

fun referrerSetupError(listener: ReferrerListener): () -> Unit = { listener.onSetupError() }
