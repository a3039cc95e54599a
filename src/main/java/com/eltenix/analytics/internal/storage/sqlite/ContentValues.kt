/*
 * Copies a list of named, typed values into ContentValues with one put per entry, picking the put
 * overload from the SqlValue subtype.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.EventParam

fun ContentValues.fillContentValues(params: List<EventParam>): ContentValues {
    params.forEach {
        // A value of any other subtype is skipped with no put, and a repeated name keeps the later
        // value because put replaces the key.
        when (val v = it.value) {
            is SqlValue.IntValue -> put(it.name, v.anInt)
            is SqlValue.LongValue -> put(it.name, v.aLong)
            is SqlValue.DoubleValue -> put(it.name, v.aDouble)
            is SqlValue.BooleanValue -> put(it.name, v.aBoolean)
            is SqlValue.StringValue -> put(it.name, v.string)

            is SqlValue.IntOrNullValue -> put(it.name, v.anInt)
            is SqlValue.LongOrNullValue -> put(it.name, v.aLong)
            is SqlValue.DoubleOrNullValue -> put(it.name, v.aDouble)
            is SqlValue.StringOrNullValue -> put(it.name, v.string)
            else -> {
            }
        }
    }
    return this
}
