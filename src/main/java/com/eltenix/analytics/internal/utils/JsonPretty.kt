package com.eltenix.analytics.internal.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Indents JSON text for logs; text that isn't JSON comes back as it is.
 */
object JsonPretty {
    fun toPrettyJson(text: String): String = try {
        // Text starting with "[" after leading whitespace parses as an array, anything else as an
        // object; the indent is two spaces.
        if (text.trimStart().startsWith("[")) JSONArray(text).toString(2) else JSONObject(text).toString(2)
    } catch (e: JSONException) {
        text
    }
}
