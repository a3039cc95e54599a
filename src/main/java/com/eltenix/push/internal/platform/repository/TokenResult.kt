/*
 * Outcome of a token fetch: either the token string or an error message.
 */
package com.eltenix.push.internal.platform.repository

internal sealed class TokenResult {
    data class Token(val token: String) : TokenResult()
    data class ExceptionMessage(val message: String) : TokenResult()
}
