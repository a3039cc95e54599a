package com.eltenix.analytics.internal.validator

/**
 * A validated payment.
 */
data class PaymentData(val currency: String, val price: Double, val orderId: String, val receipt: String?)
