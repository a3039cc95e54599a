/*
 * Queue task that reports whether tracking is available to a callback, through the analytics core
 * when it exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lambdas.LambdaBase;

public final class GetTrackingAvailabilityTask extends LambdaBase implements Function0 {
    public final Function1<Boolean, Unit> callback;
    public final AnalyticsFacade facade;

    public GetTrackingAvailabilityTask(AnalyticsFacade analyticsFacade, Function1<? super Boolean, Unit> callback) {
        super(0);
        this.facade = analyticsFacade;
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // Without a core the callback receives true, then the call is reported as not initialized;
        // the callback is invoked either way.
        if (core == null) {
            this.callback.invoke(Boolean.TRUE);
            this.facade.reportNotInitialized("getTrackingAvailability");
        } else {
            // With a core, the answer comes from the core and not from the default.
            core.getTrackingAvailability(this.callback);
        }
        return Unit.INSTANCE;
    }
}
