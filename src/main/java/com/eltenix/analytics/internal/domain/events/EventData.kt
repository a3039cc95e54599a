package com.eltenix.analytics.internal.domain.events

/**
 * Named amounts that travel with an event, such as balances.
 */
data class EventData(val data: Map<String, Long>)
