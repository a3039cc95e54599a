/*
 * Queue task that replaces a user id with a new one after validation, or reports the call when no
 * analytics core exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.ValidatorRules;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ReplaceUserIdTask extends LambdaBase implements Function0 {
    public final String prevUserName;
    public final String userName;
    public final AnalyticsFacade facade;

    public ReplaceUserIdTask(AnalyticsFacade analyticsFacade, String prevUserName, String userName) {
        super(0);
        this.facade = analyticsFacade;
        this.prevUserName = prevUserName;
        this.userName = userName;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        if (core == null) {
            this.facade.reportNotInitialized("replaceUserId");
        } else {
            ValidatorRules validatorRules = ValidatorRules.INSTANCE;
            // Returns both names as a pair, or null when either fails the checks for
            // "replaceUserId".
            ValidatorRules.UsersId validateReplaceUserId = validatorRules.validateReplaceUserId("replaceUserId", this.prevUserName, this.userName);
            if (validateReplaceUserId != null) {
                // Passes the names as validated, not the raw fields, so any change made by the
                // validator reaches the core.
                core.replaceUserId(validateReplaceUserId.getPrevUserName(), validateReplaceUserId.getUserName());
            } else {
                // On rejection the core is not called and the cancellation is reported under the
                // method name.
                validatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId");
            }
        }
        return Unit.INSTANCE;
    }
}
