/*
 * Queue task that hands the user id to a callback, going through the analytics core when it
 * exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lambdas.LambdaBase;

public final class GetUserIdTask extends LambdaBase implements Function0 {
    public final Function1<String, Unit> callback;
    public final AnalyticsFacade facade;

    public GetUserIdTask(AnalyticsFacade analyticsFacade, Function1<? super String, Unit> callback) {
        super(0);
        this.facade = analyticsFacade;
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // Without a core the callback receives an empty string and the call is reported as not
        // initialized, so the caller still gets a value.
        if (core == null) {
            this.callback.invoke("");
            this.facade.reportNotInitialized("getUserId");
        } else {
            // With a core, the core supplies the id to the callback.
            core.getUserId(this.callback);
        }
        return Unit.INSTANCE;
    }
}
