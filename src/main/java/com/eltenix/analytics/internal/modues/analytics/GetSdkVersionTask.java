/*
 * Queue task that hands the SDK version to a callback, going through the analytics core when it
 * exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import lambdas.LambdaBase;

public final class GetSdkVersionTask extends LambdaBase implements Function0 {
    public final Function1<String, Unit> callback;
    public final AnalyticsFacade facade;

    public GetSdkVersionTask(AnalyticsFacade analyticsFacade, Function1<? super String, Unit> callback) {
        super(0);
        this.facade = analyticsFacade;
        // Unchecked cast that widens the accepted callback type to Function1<String, Unit>.
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        // Without a core the callback still receives an empty string before the not-initialized
        // report, so callers always get an answer.
        if (core == null) {
            this.callback.invoke("");
            this.facade.reportNotInitialized("getSDKVersion");
        } else {
            // With a core, the core itself passes the version to the callback.
            core.getSdkVersion(this.callback);
        }
        return Unit.INSTANCE;
    }
}
