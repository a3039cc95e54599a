/*
 * Shared ConfigResult marker for the case where no config exists.
 */
package com.eltenix.analytics.internal.backend.repository;

import org.jetbrains.annotations.NotNull;

public final class NoConfigResult extends ConfigResult {
    @NotNull
    public static final NoConfigResult instance = new NoConfigResult();

    public NoConfigResult() {
        super(null);
    }
}
