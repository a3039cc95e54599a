/*
 * Queue task that tells a callback whether the transaction history must be restored, using the
 * analytics core when it exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lambdas.LambdaBase;

public final class IsRestoreRequiredTask extends LambdaBase implements Function0 {
    public final Function1<Boolean, Unit> callback;
    public final AnalyticsFacade facade;

    public IsRestoreRequiredTask(AnalyticsFacade analyticsFacade, Function1<? super Boolean, Unit> callback) {
        super(0);
        this.facade = analyticsFacade;
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // Without a core the callback receives false before the not-initialized report; false is
        // the default answer.
        if (core == null) {
            this.callback.invoke(Boolean.FALSE);
            this.facade.reportNotInitialized("isRestoreTransactionHistoryRequired");
        } else {
            // With a core, the core decides and invokes the callback.
            core.isRestoreTransactionHistoryRequired(this.callback);
        }
        return Unit.INSTANCE;
    }
}
