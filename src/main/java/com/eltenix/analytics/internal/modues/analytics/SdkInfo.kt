package com.eltenix.analytics.internal.modues.analytics

/**
 * The SDK's name as reports carry it.
 */
object SdkInfo {
    /**
     * Reports carry this text, so changing it changes how they name the SDK.
     */
    const val SDK_NAME = "eltenix-android"
}
