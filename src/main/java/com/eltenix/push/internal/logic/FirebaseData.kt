/*
 * Holds the four Firebase identifiers passed to initFirebaseOptions during Core.initialize.
 */
package com.eltenix.push.internal.logic

internal data class FirebaseData(
    val senderId: String,
    val projectId: String,
    val mobilesdkIdApp: String,
    val currentKey: String
)
