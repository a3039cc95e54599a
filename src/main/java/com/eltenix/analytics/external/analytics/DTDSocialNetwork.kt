package com.eltenix.analytics.external.analytics

/**
 * A social network, by name.
 */
class DTDSocialNetwork(val name: String)
