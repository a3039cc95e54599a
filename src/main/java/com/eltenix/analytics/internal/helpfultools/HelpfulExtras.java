package com.eltenix.analytics.internal.helpfultools;

import java.util.Map;

import kotlin.collections.d0_2;

import org.jetbrains.annotations.NotNull;

/**
 * Holder for extra key-value data. It starts from a library factory map, never null.
 */
public final class HelpfulExtras {
    @NotNull
    public Map<String, ? extends Object> data = d0_2.d();
}
