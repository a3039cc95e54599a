package com.eltenix.analytics.external.analytics

/**
 * Referral keys; key is the utm query name each one is read from.
 */
enum class DTDReferralProperty(val key: String) {
    /**
     * AnalyticsState.referrer writes each value under this key, not under the enum name.
     */
    Source("utm_source"),
    Medium("utm_medium"),
    Campaign("utm_campaign"),
    Content("utm_content"),
    Term("utm_term")
}
