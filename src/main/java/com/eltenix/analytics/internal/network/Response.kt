/*
 * Lists a request's outcomes: a result text, an error code and message, a read failure, a
 * do-not-retry code, or no connection or no input.
 */
package com.eltenix.analytics.internal.network

/**
 * Outcome of one request.
 */
abstract class Response {
    data class ResponseResult(val result: String) : Response()
    data class ResponseError(val responseCode: Int, val responseMessage: String?) : Response()
    data class ResponseDataReadError(val message: String?) : Response()
    data class DoNotRetryIdentification(val code: Int) : Response()
    object ResponseConnectionNull : Response()
    object ResponseInputNull : Response()
}
