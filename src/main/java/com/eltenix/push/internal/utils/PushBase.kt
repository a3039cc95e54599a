/*
 * Stores push state as keys in one private SharedPreferences file. The keys hold the token, the
 * allowed flag, a JSON array of events waiting for analytics, the last received and opened push,
 * and one used record per push id. Writes use apply, so reads in the same process see them at once
 * while the disk write happens later.
 */
package com.eltenix.push.internal.utils

import android.content.Context
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.ClickReceiver
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.PushConverter.PushType
import org.json.JSONArray
import org.json.JSONObject

/**
 * What push keeps in its SharedPreferences: the token and permission, push events waiting for
 * analytics, the last push for a listener set later, and the pushes already clicked.
 */
internal object PushBase {
    /**
     * In private mode, only this app can read the file.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("eltenix_push", Context.MODE_PRIVATE)

    /**
     * Builds one event as JSON. A null buttonId leaves the key out, because org.json's put removes
     * a key given null.
     */
    private fun record(time: Long, type: PushType, id: Int, isApi: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?) =
        JSONObject().put("time", time).put("type", type.name).put("id", id).put("isApi", isApi)
            .put("isPerformed", isPerformed).put("isHidden", isHidden).put("buttonId", buttonId)

    fun loadToken(context: Context): String? = prefs(context).getString("token", null)

    fun saveToken(context: Context, token: String?) = prefs(context).edit().putString("token", token).apply()

    /**
     * Defaults to true, so push counts as allowed until setAllowed(false) is called.
     */
    fun isAllowed(context: Context) = prefs(context).getBoolean("allowed", true)

    fun setAllowed(context: Context, allowed: Boolean) = prefs(context).edit().putBoolean("allowed", allowed).apply()

    /**
     * Shares its monitor with sendSaved, so an append can't be lost between its read and its
     * write.
     */
    @Synchronized
    fun saveTokensToSending(context: Context, time: Long, type: PushType, id: Int, isApi: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?) {
        // Reads the whole array, adds the record and writes the array back, so [] plus one record
        // becomes a one-element array.
        val pending = JSONArray(prefs(context).getString("pending", "[]")).put(record(time, type, id, isApi, isPerformed, isHidden, buttonId))
        prefs(context).edit().putString("pending", pending.toString()).apply()
    }

    /** Sends the waiting push events once analytics is initialized, then forgets them. */
    @Synchronized
    fun sendSaved(context: Context) {
        // Until analytics is initialized, the events stay under pending for a later call.
        if (!EventsRouter.isInit()) return
        val pending = JSONArray(prefs(context).getString("pending", "[]"))
        // Received events are sent with their time and id; every other type is sent as opened,
        // with its button.
        for (i in 0 until pending.length()) pending.getJSONObject(i).run {
            if (getString("type") == PushType.PushReceived.name) EventsRouter.sendPushReceived(getLong("time"), getInt("id"))
            else EventsRouter.sendPushOpened(getLong("time"), getInt("id"), optString("buttonId").ifEmpty { null })
        }
        // Cleared after the loop, so the events are sent once.
        prefs(context).edit().remove("pending").apply()
    }

    /**
     * Overwrites any earlier open, so only the last one is kept.
     */
    fun saveLastPushOpen(data: Map<String, String>, buttonId: String?, actionType: ActionType, context: Context) =
        prefs(context).edit().putString("lastOpen", JSONObject().put("data", JSONObject(data)).put("buttonId", buttonId).put("actionType", actionType.name).toString()).apply()

    /**
     * Likewise keeps only the last received push.
     */
    fun saveLastPushReceived(data: Map<String, String>, context: Context) =
        prefs(context).edit().putString("lastReceived", JSONObject(data).toString()).apply()

    /** Hands the stored last pushes to a listener set after them, then forgets them. */
    fun handOverLastPush(context: Context, listener: DTDPushListener) {
        // Copies a flat JSON object into the map that DTDPushMessage takes, reading each value as
        // a string.
        fun map(json: JSONObject) = HashMap(json.keys().asSequence().associateWith { json.getString(it) })
        // The received push is delivered before the opened one.
        prefs(context).getString("lastReceived", null)?.let { listener.onPushNotificationReceived(map(JSONObject(it))) }
        prefs(context).getString("lastOpen", null)?.let {
            val open = JSONObject(it)
            val message = DTDPushMessage(map(open.getJSONObject("data")))
            // A buttonId missing from the JSON reads as "" and becomes null, giving no button.
            listener.onPushNotificationOpened(message, ClickReceiver.getClickedButton(message, open.optString("buttonId").ifEmpty { null }))
        }
        // Removed after delivery, so each stored push reaches a listener only once.
        prefs(context).edit().remove("lastReceived").remove("lastOpen").apply()
    }

    /**
     * The key is used_ plus the id, so push 42 is stored and read as used_42 whether the id is
     * passed as an Int or a String.
     */
    fun loadUsedToken(context: Context, id: String): String? = prefs(context).getString("used_$id", null)

    /**
     * Keeps one record per push id, replaced by any later save for the same id.
     */
    fun saveUsedToken(context: Context, time: Long, type: PushType, id: Int, isApi: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?) =
        prefs(context).edit().putString("used_$id", record(time, type, id, isApi, isPerformed, isHidden, buttonId).toString()).apply()
}
