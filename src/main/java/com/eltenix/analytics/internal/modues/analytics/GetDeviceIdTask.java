/*
 * Deferred device-id query: the callback goes to the core when one exists. Otherwise it receives
 * an empty string before the call is reported as not initialized.
 */
package com.eltenix.analytics.internal.modues.analytics;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GetDeviceIdTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final Function1<String, Unit> callback;

    public GetDeviceIdTask(AnalyticsFacade facade, Function1<? super String, Unit> callback) {
        super(0);
        this.facade = facade;
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            // The callback is answered before the report, so each run of this branch invokes it
            // exactly once.
            this.callback.invoke("");
            this.facade.reportNotInitialized("getDeviceId");
        } else {
            analyticsCore.getDeviceId(this.callback);
        }
        return Unit.INSTANCE;
    }
}
