/*
 * Queue task that tells the analytics core an activity stopped; it does nothing when no core
 * exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class StopActivityTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;

    public StopActivityTask(AnalyticsFacade analyticsFacade) {
        super(0);
        this.facade = analyticsFacade;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // A missing core is skipped silently, with no report.
        if (core != null) {
            core.stopActivity();
        }
        return Unit.INSTANCE;
    }
}
