package com.eltenix.push.internal.logic.notification

/**
 * What a push or its button does when clicked: bring the app up, or open its link.
 */
enum class ActionType { APP, DEEPLINK }
