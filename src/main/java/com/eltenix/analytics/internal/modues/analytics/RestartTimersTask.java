/*
 * Queue task that restarts the request timer and the alive timer.
 */
package com.eltenix.analytics.internal.modues.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class RestartTimersTask extends LambdaBase implements Function0 {
    public final AnalyticsState owner;

    public RestartTimersTask(AnalyticsState analyticsState) {
        super(0);
        this.owner = analyticsState;
    }

    @Override
    public final Object invoke() {
        // Both conditions must hold; with tracking off or no active session the timers are left as
        // they are.
        if (this.owner.configManager.getTrackingAvailable() && this.owner.session.isActive()) {
            // The request timer is reset before the alive timer.
            this.owner.timers.resetRequestTimer();
            this.owner.timers.resetAliveTimer();
        }
        return Unit.INSTANCE;
    }
}
