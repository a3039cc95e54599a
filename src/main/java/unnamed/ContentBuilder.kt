package unnamed

import com.eltenix.analytics.internal.backend.repository.contentBuilder.RequestContent

/**
 * Turns a message into request content: the payload text as the body, in UTF-8, under the given
 * content type.
 */
class ContentBuilder {
    /**
     * Params are always empty and isEmpty always false, so every message yields content with a
     * body and a JSON Accept header.
     */
    fun build(type: String, payload: String): RequestContent = object : RequestContent {
        override fun getParams(): Map<String, String> = emptyMap()
        override fun getHeaders(): Map<String, String> = mapOf("Accept" to "application/json")
        override fun getPayload(): RequestPayload = RequestPayloadImpl(type, payload.toByteArray(), null)
        override fun getEndpoint(): String = payload
        override fun isEmpty(): Boolean = false
    }
}
