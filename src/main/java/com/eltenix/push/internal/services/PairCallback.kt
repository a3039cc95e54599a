/*
 * Adapts a TokenResult callback to a pair callback: Token becomes (token, null) and
 * ExceptionMessage becomes (null, message). Both fields are non-null Strings, so exactly one side
 * of the pair is set.
 */
package com.eltenix.push.internal.services

import com.eltenix.push.internal.platform.repository.TokenResult

internal class PairCallback(private val callback: (Pair<String?, String?>) -> Unit) :
    (TokenResult) -> Unit {
    override fun invoke(token: TokenResult) {
        when (token) {
            is TokenResult.Token -> Pair(token.token, null).run { callback(this) }
            is TokenResult.ExceptionMessage -> Pair(null, token.message).run { callback(this) }
        }
    }
}
