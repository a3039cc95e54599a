/*
 * Queue task that sets the current level on the analytics core when the level passes a range
 * check.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class SetCurrentLevelTask extends LambdaBase implements Function0 {
    public final int level;
    public final AnalyticsFacade facade;

    public SetCurrentLevelTask(AnalyticsFacade analyticsFacade, int level) {
        super(0);
        this.facade = analyticsFacade;
        this.level = level;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        if (core == null) {
            // Without a core only the not-initialized report happens.
            this.facade.reportNotInitialized("setCurrentLevel");
        } else if (Validator.INSTANCE.inInterval("SetCurrentLevel", "The level argument value", this.level, 1, Integer.MAX_VALUE - 1)) {
            core.setLevel(this.level);
        } else {
            // Rejected levels never reach the core; only the cancellation is reported.
            ValidatorRules.INSTANCE.notifyThatMethodExecutionWasCanceled("SetCurrentLevel");
        }
        return Unit.INSTANCE;
    }
}
