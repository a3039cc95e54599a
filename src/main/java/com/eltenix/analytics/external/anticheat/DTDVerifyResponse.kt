package com.eltenix.analytics.external.anticheat

/**
 * The verification status and the server's verification text, if any.
 */
data class DTDVerifyResponse(val status: DTDReceiptStatus, val message: String?)
