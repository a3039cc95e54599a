package com.eltenix.analytics.external.analytics;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the builder that toString methods append their fields to.
 */
public final class LogStringBuilder {
    @NotNull
    public static StringBuilder create(@NotNull String start) {
        // A new builder on every call, with start as its first text.
        return new StringBuilder(start);
    }
}
