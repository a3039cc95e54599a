/*
 * Holder for a map of extra values, empty until assigned.
 */
package com.eltenix.analytics.internal.helpfultools;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class HelpfulExtras {
    /**
     * Starts as the Kotlin empty map, which cannot be modified.
     */
    @NotNull
    public Map<String, ? extends Object> data = MapsKt.emptyMap();
}
