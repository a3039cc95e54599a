/*
 * Turns table reads and writes into SQLiteDatabase calls on the helper's databases. select reads
 * rows into typed SelectRecords ordered by _id, and long and string take one column of the first
 * matching row. insert, update and delete write through ContentValues. Every method with
 * conditions builds them through whereClause, so an empty condition list always means no WHERE
 * clause at all.
 */
package com.eltenix.analytics.internal.storage

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.sqlite.ComparisonOperator
import com.eltenix.analytics.internal.storage.sqlite.DatabaseHelper
import com.eltenix.analytics.internal.storage.sqlite.LongOrNullColumnType
import com.eltenix.analytics.internal.storage.sqlite.SelectParameter
import com.eltenix.analytics.internal.storage.sqlite.SelectRecords
import com.eltenix.analytics.internal.storage.sqlite.SqlParams
import com.eltenix.analytics.internal.storage.sqlite.SqlValue
import com.eltenix.analytics.internal.storage.sqlite.StringOrNullColumnType
import com.eltenix.analytics.internal.storage.sqlite.fillContentValues

/**
 * The SDK's one repository over DatabaseHelper: rows are read by typed columns, WHERE clauses are
 * conditions joined with "and" whose values are bound as parameters.
 */
internal class Storage(private val helper: DatabaseHelper) {
    /**
     * Table names from the helper, for callers to pass as the table argument.
     */
    val contract = helper.sqlContract

    /**
     * Columns are read in the order and with the types given in columns. An empty where reads
     * every row of the table.
     */
    fun select(table: String, columns: List<SelectParameter>, where: List<EventParam> = emptyList()): List<SelectRecords> {
        val (selection, args) = whereClause(where, ComparisonOperator.Equal)
        val names = columns.map { it.columnName }.toTypedArray()
        // Rows are sorted by _id ascending. use closes the cursor even though the rows are
        // returned from inside its block.
        helper.readableDatabase.query(table, names, selection, args, null, null, "_id").use { cursor ->
            val rows = mutableListOf<SelectRecords>()
            while (cursor.moveToNext()) rows.add(SelectRecords(SqlParams.helper.readParams(cursor, columns)))
            return rows
        }
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, as SQLiteDatabase.insert does.
     */
    fun insert(table: String, values: List<EventParam>): Long =
        helper.writableDatabase.insert(table, null, ContentValues().fillContentValues(values))

    /**
     * Returns the number of rows changed. With an empty where, every row of the table gets the
     * values.
     */
    fun update(table: String, values: List<EventParam>, where: List<EventParam>): Int {
        val (selection, args) = whereClause(where, ComparisonOperator.Equal)
        return helper.writableDatabase.update(table, ContentValues().fillContentValues(values), selection, args)
    }

    /**
     * The operator applies to every condition, so delete(table, listOf(column("time", 100L)),
     * LessOrEqual) removes the rows whose time is at most 100. An empty where deletes every row,
     * and the count deleted is returned.
     */
    fun delete(table: String, where: List<EventParam>, operator: ComparisonOperator = ComparisonOperator.Equal): Int {
        val (selection, args) = whereClause(where, operator)
        return helper.writableDatabase.delete(table, selection, args)
    }

    /** The column of the first matching row, or null. */
    fun long(table: String, column: String, where: List<EventParam>): Long? =
        (select(table, listOf(SelectParameter(column, LongOrNullColumnType)), where).firstOrNull()
            ?.findValue(column) as SqlValue.LongOrNullValue?)?.aLong

    /**
     * Works like long but for text columns: null when no row matches, and the found value is cast
     * to StringOrNullValue to take its text.
     */
    fun string(table: String, column: String, where: List<EventParam>): String? =
        (select(table, listOf(SelectParameter(column, StringOrNullColumnType)), where).firstOrNull()
            ?.findValue(column) as SqlValue.StringOrNullValue?)?.string

    /**
     * Each condition adds its text with the operator's placeholder to selection and its value to
     * args, in the same order, so the nth ? is bound to the nth argument.
     */
    private fun whereClause(where: List<EventParam>, operator: ComparisonOperator): Pair<String?, Array<String>?> {
        // A null selection with null args makes SQLiteDatabase match every row.
        if (where.isEmpty()) return null to null
        val selection = StringBuilder()
        val args = mutableListOf<String?>()
        where.forEach { SqlParams.helper.appendWhereClause(it, selection, args, operator) }
        // The list is typed String?; the unchecked cast changes only the static type, and the
        // elements are passed as built.
        @Suppress("UNCHECKED_CAST")
        return selection.toString() to (args.toTypedArray() as Array<String>)
    }

    /**
     * Picks the SqlValue by runtime type: column("level", 3) gives IntValue(3), 3L gives a
     * LongValue, and null gives StringOrNullValue(null). Any other type, such as the Float 1.5f,
     * is stored as its text "1.5".
     */
    companion object {
        /** A column value of a plain Kotlin type as its SqlValue. */
        fun column(name: String, value: Any?): EventParam = EventParam(
            name, when (value) {
                is Int -> SqlValue.IntValue(value)
                is Long -> SqlValue.LongValue(value)
                is Double -> SqlValue.DoubleValue(value)
                is Boolean -> SqlValue.BooleanValue(value)
                is String -> SqlValue.StringValue(value)
                else -> SqlValue.StringOrNullValue(value?.toString())
            }
        )
    }
}
