/*
 * Posts a RestartTimersTask for the same state to the incoming queue, so the timer restart and its
 * checks run later in queue order.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.queue.QueueManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ScheduleTimersTask extends LambdaBase implements Function0 {
    public final AnalyticsState owner;

    public ScheduleTimersTask(AnalyticsState analyticsState) {
        super(0);
        this.owner = analyticsState;
    }

    @Override
    public final Object invoke() {
        QueueManager.Companion.runIncoming(new RestartTimersTask(this.owner));
        return Unit.INSTANCE;
    }
}
