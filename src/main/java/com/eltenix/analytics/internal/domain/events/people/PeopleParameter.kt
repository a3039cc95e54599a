package com.eltenix.analytics.internal.domain.events.people

/**
 * Base of the typed people-card values; the argument is ignored.
 */
abstract class PeopleParameter(@Suppress("UNUSED_PARAMETER") marker: Any? = null)
