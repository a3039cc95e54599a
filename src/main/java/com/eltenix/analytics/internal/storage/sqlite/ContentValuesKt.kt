package com.eltenix.analytics.internal.storage.sqlite

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.EventParam

/**
 * Puts each param into this ContentValues under its name, keeping the SqlValue's type; nullable
 * variants may store SQL NULL.
 */
fun ContentValues.fillContentValues(params: List<EventParam>): ContentValues {
    // A later param with the same name overwrites an earlier one.
    params.forEach {
        when (val v = it.value) {
            is SqlValue.Int -> put(it.name, v.value)
            is SqlValue.Long -> put(it.name, v.value)
            is SqlValue.Double -> put(it.name, v.value)
            is SqlValue.Boolean -> put(it.name, v.value)
            is SqlValue.String -> put(it.name, v.value)

            is SqlValue.IntOrNull -> put(it.name, v.value)
            is SqlValue.LongOrNull -> put(it.name, v.value)
            is SqlValue.DoubleOrNull -> put(it.name, v.value)
            is SqlValue.StringOrNull -> put(it.name, v.value)
            else -> {
            }
        }
    }
    // Returns the receiver so the call can be chained.
    return this
}
