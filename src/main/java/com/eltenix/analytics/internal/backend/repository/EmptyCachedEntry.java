/*
 * Declares the backend calls, each keyed by an application id and a RequestMessage and each
 * returning a non-null result object. Callers get either a result or, for parseMessage, a
 * JSONException; the other methods declare no checked exception.
 */
package com.eltenix.analytics.internal.backend.repository;

import org.jetbrains.annotations.NotNull;

public final class EmptyCachedEntry extends BackendUserData {
    @NotNull
    public static final EmptyCachedEntry instance = new EmptyCachedEntry();

    public EmptyCachedEntry() {
        super(null);
    }
}
