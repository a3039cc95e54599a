package com.eltenix.analytics.internal.modues.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the SDK version string.
 */
public final class SdkVersion {

    /**
     * Description The current version of the SDK
     */
    @NotNull
    public static String version = "2.4.0";

}
