/*
 * Deferred tutorial-step report that validates the step number, checks exclusion with the
 * validated value and forwards it to the core as an int.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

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
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;
        if(analyticsCore == null) {
            this.facade.reportNotInitialized("tutorial");
        } else {
            // Validation returns a boxed Integer, or null for a rejected step; the boxed value
            // goes to the exclusion check and is unboxed for the core.
            Integer validStep = ValidatorRules.INSTANCE.validateTutorial(this.step);

            if(validStep != null) {
                if(!Validator.INSTANCE.isExcluded("tr", validStep)) {
                    analyticsCore.tutorial(validStep.intValue());
                }
            }
        }

        return Unit.INSTANCE;
    }
}
