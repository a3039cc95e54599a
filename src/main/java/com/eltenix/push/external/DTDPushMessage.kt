package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONArray

/**
 * A push, read from its data: "id" (the notification id), "title", "body", "action" (app or
 * deeplink), "link", "background", "hidden" (true or false), "source" (api for pushes sent through
 * the API) and "buttons", a JSON array of objects with "id", "text", "action", "link" and
 * "background".
 */
class DTDPushMessage(val allPushData: HashMap<String, String>) {
    /**
     * Without a numeric "id", the hash of the data is used, so equal data gives an equal id.
     */
    val systemId: Int = allPushData["id"]?.toIntOrNull() ?: allPushData.hashCode()
    val title: String? = allPushData["title"]
    val body: String? = allPushData["body"]
    val actionType: ActionType? = actionType(allPushData["action"])
    val actionString: String? = allPushData["link"]
    /**
     * Only the exact text "true" counts; any other value, or none, is false.
     */
    val isBackground = allPushData["background"] == "true"
    val isHidden = allPushData["hidden"] == "true"
    val isApiSource = allPushData["source"] == "api"
    /**
     * A button without an "id", or "buttons" that is not a JSON array of objects, makes the
     * constructor throw.
     */
    val actions: List<DTDActionButton> = allPushData["buttons"]?.let { text ->
        val buttons = JSONArray(text)
        List(buttons.length()) {
            buttons.getJSONObject(it).run {
                // An empty "link" becomes null, and an unknown "action" gives a null ActionType.
                DTDActionButton(getString("id"), optString("text"), actionType(optString("action")), optString("link").ifEmpty { null }, optBoolean("background"))
            }
        }
    } ?: emptyList()

    /** Set once a listener has been told that the push was opened. */
    var isPerformed = false
        private set

    fun perform() {
        isPerformed = true
    }

    /** Set once ActionExecutor has carried out the push's action. */
    internal var isActionExecuted = false

    /**
     * Names match ignoring case, so "deeplink" gives DEEPLINK; null or unknown text gives null.
     */
    private fun actionType(text: String?) = ActionType.values().firstOrNull { it.name.equals(text, ignoreCase = true) }
}
