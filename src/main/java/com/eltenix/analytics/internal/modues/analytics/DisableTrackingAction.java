/*
 * Does no tracking work itself: each invocation builds a DisableTrackingTask over the same
 * AnalyticsState and passes it to QueueManager.Companion.runIncoming.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.queue.QueueManager;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DisableTrackingAction extends LambdaBase implements Function0 {
    public final AnalyticsState state;

    public DisableTrackingAction(AnalyticsState state) {
        super(0);
        this.state = state;
    }

    @Override
    public final Object invoke() {
        QueueManager.Companion.runIncoming(new DisableTrackingTask(this.state));

        return Unit.INSTANCE;
    }
}
