package com.eltenix.analytics.internal.domain.events.correncyPayment

/**
 * Kind of payment: ordinal 0 a real-currency payment, 1 a subscription payment.
 */
enum class CurrencyPaymentType { RealCurrencyPayment, SubscriptionPayment }
