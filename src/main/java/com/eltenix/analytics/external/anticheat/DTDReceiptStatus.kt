package com.eltenix.analytics.external.anticheat

/**
 * Outcome of a receipt verification.
 */
enum class DTDReceiptStatus { ReceiptValid, ReceiptNotValid, ReceiptServerError, ReceiptInternalError }
