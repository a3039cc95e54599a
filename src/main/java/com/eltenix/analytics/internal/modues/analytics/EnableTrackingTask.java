/*
 * Queue task that turns tracking on and then sends the buffered events.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class EnableTrackingTask extends LambdaBase implements Function0 {
    public final AnalyticsState analyticsState;

    public EnableTrackingTask(AnalyticsState analyticsState) {
        super(0);
        this.analyticsState = analyticsState;
    }

    @Override
    public final Object invoke() {
        analyticsState.setTracking(true);
        // Runs after tracking is switched on, so events held back while it was off can now go out.
        analyticsState.sender.sendBufferedEvents();
        return Unit.INSTANCE;
    }
}
