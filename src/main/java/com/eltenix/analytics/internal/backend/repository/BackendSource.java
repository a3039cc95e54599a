/*
 * Turns raw string data into the four backend result types, one loader per type, each returning a
 * non-null value.
 */
package com.eltenix.analytics.internal.backend.repository;

import com.eltenix.analytics.internal.backend.BackendConfig;

import org.jetbrains.annotations.NotNull;

public interface BackendSource {

    @NotNull
    BackendUserData loadEntry(@NotNull String data);

    @NotNull
    BackendConfig loadBackendConfig(@NotNull String data);

    @NotNull
    RemoteOfferResult loadContent(@NotNull String data);

    @NotNull
    ConfigResult loadConfigResult(@NotNull String data);
}
