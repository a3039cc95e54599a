/*
 * Names the two push event kinds, opened and received, inside PushConverter.
 */
package com.eltenix.push.internal.utils

internal object PushConverter {
    enum class PushType { PushOpened, PushReceived }
}
