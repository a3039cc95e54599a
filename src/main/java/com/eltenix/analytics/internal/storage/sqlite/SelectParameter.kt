/*
 * Pairs a column name with the ColumnType its value is read as.
 */
package com.eltenix.analytics.internal.storage.sqlite

data class SelectParameter(val columnName: String, val columnType: ColumnType)
