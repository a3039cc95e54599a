/*
 * Queue task that tells the analytics core an activity started; it does nothing when no core
 * exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class StartActivityTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;

    public StartActivityTask(AnalyticsFacade analyticsFacade) {
        super(0);
        this.facade = analyticsFacade;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // Unlike the getter tasks, a missing core here is not reported as not initialized.
        if (core != null) {
            core.startActivity();
        }
        return Unit.INSTANCE;
    }
}
