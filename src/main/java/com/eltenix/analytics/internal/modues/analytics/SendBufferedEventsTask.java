/*
 * Queue task that asks the analytics state to send its buffered events.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class SendBufferedEventsTask extends LambdaBase implements Function0 {
    public final AnalyticsState owner;

    public SendBufferedEventsTask(AnalyticsState analyticsState) {
        super(0);
        this.owner = analyticsState;
    }

    @Override
    public final Object invoke() {
        // Any conditions on sending are left to AnalyticsState.sendBufferedEvents.
        this.owner.sendBufferedEvents();
        return Unit.INSTANCE;
    }
}
