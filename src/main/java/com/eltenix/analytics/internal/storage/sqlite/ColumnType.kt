package com.eltenix.analytics.internal.storage.sqlite

/**
 * How SqlParams reads a column from a cursor.
 */
sealed class ColumnType

object IntColumnType : ColumnType()
object LongColumnType : ColumnType()
object BooleanColumnType : ColumnType()
object StringColumnType : ColumnType()
/**
 * Storage.long and Storage.string select with these two nullable types.
 */
object LongOrNullColumnType : ColumnType()
object StringOrNullColumnType : ColumnType()
