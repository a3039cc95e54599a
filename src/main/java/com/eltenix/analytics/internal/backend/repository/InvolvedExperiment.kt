/*
 * Pairs a numeric experiment id with the name of the group assigned.
 */
package com.eltenix.analytics.internal.backend.repository

data class InvolvedExperiment(
    val id: Long,
    val group: String
)
