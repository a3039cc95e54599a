/*
 * Deferred user-id change that validates the id under the method label. It either forwards the
 * accepted value to the core or notifies that the call was canceled.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetUserIdTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final String userId;

    public SetUserIdTask(AnalyticsFacade facade, String userId) {
        super(0);
        this.facade = facade;
        this.userId = userId;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("SetUserId");
        }
        else {
            final ValidatorRules validatorRules = ValidatorRules.INSTANCE;

            // Null from validation means rejection. Unlike the event tasks, a rejection here is
            // announced through notifyThatMethodExecutionWasCanceled, and there is no exclusion
            // check.
            final String validUserId = validatorRules.validateUserId("SetUserId", this.userId);
            if(validUserId == null)
                validatorRules.notifyThatMethodExecutionWasCanceled("SetUserId");
            else
                analyticsCore.setUserId(validUserId);
        }

        return Unit.INSTANCE;
    }
}
