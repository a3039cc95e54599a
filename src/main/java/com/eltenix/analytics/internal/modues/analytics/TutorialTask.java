package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Reports a tutorial step after validation and a per-step "tr" exclusion check.
 */
public final class TutorialTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final int step;

    public TutorialTask(AnalyticsFacade facade, int step) {
        super(0);
        this.facade = facade;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        final AnalyticsFacade analyticsFacade;
        final AnalyticsCore analyticsCore;

        analyticsFacade = this.facade;
        analyticsCore = analyticsFacade.analyticsCore;
        if(analyticsCore == null) {
            analyticsFacade.reportNotInitialized("tutorial");
        } else {
            Integer num = ValidatorRules.INSTANCE.validateTutorial(this.step);

            if(num != null) {
                // The validated step is passed to the exclusion check, so single steps can be
                // excluded.
                if(!Validator.INSTANCE.isExcluded("tr", num)) {
                    analyticsCore.tutorial(num.intValue());
                }
            }
        }

        return Unit.INSTANCE;
    }
}
