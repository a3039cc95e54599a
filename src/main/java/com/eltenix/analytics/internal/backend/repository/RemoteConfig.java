/*
 * Config result that carries user properties, a list of A/B test experiments and a version number.
 */
package com.eltenix.analytics.internal.backend.repository;

import com.eltenix.analytics.internal.domain.events.abTests.AbTestExperiment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RemoteConfig extends ConfigResult {
    /**
     * Stays null until it is assigned.
     */
    public UserProperties metadata;
    @NotNull
    public List<AbTestExperiment> experiments;
    /**
     * Defaults to 0; ApplyRemoteConfigTask compares it with the stored project version.
     */
    public long version;

    public RemoteConfig() {
        super(null);
        experiments = kotlin.collections.CollectionsKt.emptyList();
    }
}
