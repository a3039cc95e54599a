package com.eltenix.analytics.internal.backend.repository;

import com.eltenix.analytics.external.anticheat.DTDVerifyResponse;
import com.eltenix.analytics.internal.backend.BackendConfig;
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingConfig;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface BackendRepository {
    @NotNull DTDVerifyResponse verify(@NotNull String appId, @NotNull RequestMessage requestMessage);

    /**
     * Sends the given content string for the application and reports the outcome as a SendResult.
     */
    @NotNull
    SendResult sendRequest(@NotNull String appId, @NotNull RequestMessage requestMessage, @NotNull String content);

    /**
     * May throw JSONException when the backend data cannot be read as a messaging config.
     */
    @NotNull
    MessagingConfig parseMessage(@NotNull String appId, @NotNull RequestMessage requestMessage) throws JSONException;

    @NotNull
    BackendConfig getBackendConfig(@NotNull String appId, @NotNull RequestMessage requestMessage);

    @NotNull
    BackendUserData getCachedEntry(@NotNull String appId, @NotNull RequestMessage requestMessage);

    @NotNull
    ConfigResult getConfigResult(@NotNull String appId, @NotNull RequestMessage requestMessage);

    @NotNull
    RemoteOfferResult buildContent(@NotNull String appId, @NotNull RequestMessage requestMessage);
}
