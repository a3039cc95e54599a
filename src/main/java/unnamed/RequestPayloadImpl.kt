/*
 * Holds a request body and its warning, keeping any CharSequence type as a String content type.
 */
package unnamed

class RequestPayloadImpl(type: CharSequence, override val body: ByteArray, override val warning: String?) : RequestPayload {
    override val contentType: String = type.toString()
}
