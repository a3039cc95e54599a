/*
 * Deferred level query that hands the caller's callback to the core, or answers it with 0 when the
 * facade has no core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GetCurrentLevelTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final Function1<Integer, Unit> callback;

    public GetCurrentLevelTask(AnalyticsFacade facade, Function1<? super Integer, Unit> callback) {
        super(0);
        this.facade = facade;
        // Narrowing the wildcard type is sound because a consumer of a supertype of Integer
        // accepts any Integer.
        this.callback = (Function1<Integer, Unit>) callback;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            // The callback is answered before the not-initialized report, so the caller still
            // receives a value on this path.
            this.callback.invoke(0);
            this.facade.reportNotInitialized("getCurrentLevel");
        } else {
            analyticsCore.getCurrentLevel(this.callback);
        }
        return Unit.INSTANCE;
    }
}
