package com.eltenix.analytics.internal.validator

/**
 * A validated ad impression.
 */
data class ValidateAdImpressionData(val network: String, val revenue: Double, val adUnit: String, val placement: String?)
