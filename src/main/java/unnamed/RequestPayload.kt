package unnamed

/**
 * The body of a request and its content type; warning tells why the body was sent as it is.
 */
interface RequestPayload {
    val contentType: String
    val body: ByteArray
    /**
     * Null when there is nothing to say about the body; ContentBuilder always passes null.
     */
    val warning: String?
}
