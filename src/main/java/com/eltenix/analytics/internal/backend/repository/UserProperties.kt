/*
 * Holds a mutable, nullable country value that defaults to null.
 */
package com.eltenix.analytics.internal.backend.repository

data class UserProperties(
    var country: String? = null
)
