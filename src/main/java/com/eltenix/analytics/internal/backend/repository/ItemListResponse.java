/*
 * Offer result that carries a list of experiments.
 */
package com.eltenix.analytics.internal.backend.repository;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ItemListResponse extends RemoteOfferResult {
    @NotNull
    public List<InvolvedExperiment> items;

    public ItemListResponse() {
        super(null);
        this.items = kotlin.collections.CollectionsKt.emptyList();
    }
}
