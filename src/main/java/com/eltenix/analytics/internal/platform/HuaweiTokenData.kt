package com.eltenix.analytics.internal.platform

/**
 * The Huawei advertising id, or the exception text that tells why there is none.
 */
data class HuaweiTokenData(val tokenId: String?, val trackingEnabled: Boolean, val exception: String?)
