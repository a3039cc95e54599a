/*
 * Queue task that turns tracking off and then sends the buffered events.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class DisableTrackingTask extends LambdaBase implements Function0 {
    public final AnalyticsState owner;

    public DisableTrackingTask(AnalyticsState analyticsState) {
        super(0);
        this.owner = analyticsState;
    }

    @Override
    public final Object invoke() {
        this.owner.setTracking(false);
        // Runs after tracking is switched off, so the send sees the new tracking state.
        this.owner.sender.sendBufferedEvents();
        return Unit.INSTANCE;
    }
}
