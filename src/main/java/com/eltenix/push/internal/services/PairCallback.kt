package com.eltenix.push.internal.services

import com.eltenix.push.internal.platform.GoogleFirebaseToken

/**
 * Adapts the platform token result into a (token, error) pair for callers that use plain
 * callbacks.
 */
internal class PairCallback(private val callback: (Pair<String?, String?>) -> Unit) :
    (GoogleFirebaseToken) -> Unit {
    override fun invoke(token: GoogleFirebaseToken) {
        when (token) {
            is GoogleFirebaseToken.Success -> Pair(token.token, null).run { callback(this) }
            is GoogleFirebaseToken.Failed -> Pair(null, token.message).run { callback(this) }
        }
    }
}
