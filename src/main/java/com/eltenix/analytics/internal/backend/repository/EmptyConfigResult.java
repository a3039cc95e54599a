/*
 * Shared empty placeholder for a config result, returned where a ConfigResult is required but none
 * is available.
 */
package com.eltenix.analytics.internal.backend.repository;

import org.jetbrains.annotations.NotNull;

public final class EmptyConfigResult extends ConfigResult {
    @NotNull
    public static final EmptyConfigResult instance = new EmptyConfigResult();

    public EmptyConfigResult() {
        super(null);
    }
}
