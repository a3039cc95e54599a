package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.SqlValue

/**
 * One named column value, read from a row or written to one.
 */
data class EventParam(val name: String, val value: SqlValue)
