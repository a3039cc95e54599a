/*
 * Converts between SQLite rows and EventParam name/value pairs. readParams walks a list of column
 * descriptors and reads each one from the cursor's current row into a typed SqlValue.
 * appendWhereClause grows a selection string and its parallel argument list one condition at a
 * time. The helper holds no state, so callers own the StringBuilder and the argument list, and
 * they must pass the same pair to successive appendWhereClause calls to get one clause joined by
 * "and". Numeric values are routed through appendBindArg, while booleans and strings are handled
 * inline.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.database.Cursor
import com.eltenix.analytics.internal.storage.EventParam

internal class SqlParams {

    companion object {
        @JvmField
        val helper = SqlParamHelper()
    }

    internal class SqlParamHelper {
        /**
         * Reads only the row the cursor is currently on, so the caller positions the cursor first.
         * The output keeps the order of columns, with one EventParam per descriptor named by its
         * column name, and an empty column list gives an empty result.
         */
        fun readParams(cursor: Cursor, columns: List<SelectParameter>): List<EventParam> {
            val attr: MutableList<EventParam> = mutableListOf()
            for (column in columns) {
                val columnType = column.columnType
                val columnName = column.columnName
                val eventParam = when (columnType) {
                    is IntColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        val anInt = cursor.getInt(columnIndex)
                        EventParam(columnName, SqlValue.IntValue(anInt))
                    }
                    is LongColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        val aLong = cursor.getLong(columnIndex)
                        EventParam(columnName, SqlValue.LongValue(aLong))
                    }
                    is BooleanColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        val anInt = cursor.getInt(columnIndex)
                        // Any stored integer other than 1, such as 0 or 2, reads as false.
                        val aBool = anInt == 1
                        EventParam(columnName, SqlValue.BooleanValue(aBool))
                    }
                    is StringColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        val string = cursor.getString(columnIndex)
                        EventParam(columnName, SqlValue.StringValue(string))
                    }
                    is LongOrNullColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        // getLong has no way to report SQL NULL, so this check is what keeps NULL
                        // distinct from a stored number.
                        if (cursor.isNull(columnIndex)) {
                            EventParam(columnName, SqlValue.LongOrNullValue(null))
                        } else {
                            val aLong = cursor.getLong(columnIndex)
                            EventParam(columnName, SqlValue.LongOrNullValue(aLong))
                        }
                    }
                    is StringOrNullColumnType -> {
                        val columnIndex = cursor.getColumnIndex(columnName)
                        if (cursor.isNull(columnIndex)) {
                            EventParam(columnName, SqlValue.StringOrNullValue(null))
                        } else {
                            val aString = cursor.getString(columnIndex)
                            EventParam(columnName, SqlValue.StringOrNullValue(aString))
                        }
                    }
                }
                attr.add(eventParam)
            }
            return attr
        }

        /**
         * Appends one condition made of the name followed by the operator's symbol, and pushes the
         * value's text as its argument.
         */
        private fun appendBindArg(param: EventParam, selectionBuilder: StringBuilder, selectionArgsList: MutableList<String?>, clauseOperator: ComparisonOperator) {
            val sqlValue = param.value

            // An empty builder marks the first condition. For example, after "a" plus the symbol,
            // a second call yields "a… and b…".
            if (selectionBuilder.isNotEmpty()) {
                selectionBuilder.append(" and ")
            }
            selectionBuilder.append(param.name + clauseOperator.symbol)
            // Each value is bound as its toString text, and the OrNull variants add a null
            // argument when they hold null.
            when (sqlValue) {
                is SqlValue.IntValue -> {
                    selectionArgsList.add(sqlValue.anInt.toString())
                }
                is SqlValue.LongValue -> {
                    selectionArgsList.add(sqlValue.aLong.toString())
                }
                is SqlValue.DoubleValue -> {
                    selectionArgsList.add(sqlValue.aDouble.toString())
                }
                is SqlValue.IntOrNullValue -> selectionArgsList.add(sqlValue.anInt?.toString())
                is SqlValue.LongOrNullValue -> selectionArgsList.add(sqlValue.aLong?.toString())
                is SqlValue.DoubleOrNullValue -> selectionArgsList.add(sqlValue.aDouble?.toString())
            }
        }

        /**
         * Adds one condition for param and keeps the text and the arguments aligned. Every
         * SqlValue kind shown appends exactly one argument per condition it writes.
         */
        fun appendWhereClause(param: EventParam, selectionBuilder: StringBuilder, selectionArgsList: MutableList<String?>, clauseOperator: ComparisonOperator) {
            val sqlValue = param.value
            // Only the boolean and string branches fill clause; the numeric branch never reads it.
            var clause = ""
            when (sqlValue) {
                is SqlValue.IntValue, is SqlValue.LongValue, is SqlValue.DoubleValue,
                is SqlValue.IntOrNullValue, is SqlValue.LongOrNullValue, is SqlValue.DoubleOrNullValue -> appendBindArg(param, selectionBuilder, selectionArgsList, clauseOperator)
                is SqlValue.BooleanValue -> {
                    if (selectionBuilder.isNotEmpty()) {
                        selectionBuilder.append(" and ")
                    }
                    selectionBuilder.append(param.name + clauseOperator.symbol)
                    // Booleans bind as "1" or "0", which matches the 1-means-true reading in
                    // readParams.
                    if (sqlValue.aBoolean) {
                        clause = "1"
                    } else {
                        clause = "0"
                    }
                    selectionArgsList.add(clause)
                }
                is SqlValue.StringValue -> {
                    if (selectionBuilder.isNotEmpty()) {
                        selectionBuilder.append(" and ")
                    }
                    // Only the first string condition uses LIKE; later ones use the given operator
                    if (!selectionBuilder.contains("LIKE")) {
                        // Example: with an empty builder, a string param named title gives "title
                        // LIKE ?" with args [value]. A later string condition finds LIKE in the
                        // builder text and uses the operator symbol instead.
                        clause = param.name + " LIKE ?"
                    } else {
                        clause = param.name + clauseOperator.symbol
                    }
                    selectionBuilder.append(clause)
                    selectionArgsList.add(sqlValue.string)
                }
                is SqlValue.StringOrNullValue -> {
                    if (selectionBuilder.isNotEmpty()) {
                        selectionBuilder.append(" and ")
                    }
                    // The LIKE check scans the whole builder, so an earlier StringValue condition
                    // also makes this one use the operator.
                    if (!selectionBuilder.contains("LIKE")) {
                        clause = param.name + " LIKE ?"
                    } else {
                        clause = param.name + clauseOperator.symbol
                    }
                    selectionBuilder.append(clause)
                    // A null string is added as a null argument.
                    selectionArgsList.add(sqlValue.string)
                }
            }

        }
    }
}
