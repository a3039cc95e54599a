package com.eltenix.analytics.internal.validator

/**
 * A validated social network post.
 */
data class SocialNetworkPostData(val network: String, val text: String)
