/*
 * Deferred switch that passes the enabled flag to the core, or reports the call as not initialized
 * when the facade has no core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetTrackingAvailabilityTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final boolean enabled;

    public SetTrackingAvailabilityTask(AnalyticsFacade facade, boolean enabled) {
        super(0);
        this.facade = facade;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        // Unlike the event tasks, no validation or exclusion check applies here; the flag reaches
        // the core exactly as given.
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("setTrackingAvailability");
        }
        else
            analyticsCore.setTrackingAvailability(this.enabled);

        return Unit.INSTANCE;
    }
}
