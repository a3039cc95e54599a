/*
 * Describes one outgoing request as endpoint, query params, headers and payload, plus an emptiness
 * flag.
 */
package com.eltenix.analytics.internal.backend.repository.contentBuilder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.RequestPayload;

public interface RequestContent {
    @NotNull Map<String, String> getParams();

    @NotNull Map<String, String> getHeaders();

    @NotNull RequestPayload getPayload();

    @NotNull String getEndpoint();

    boolean isEmpty();
}
