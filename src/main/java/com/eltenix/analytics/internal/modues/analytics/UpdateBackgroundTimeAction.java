/*
 * Each invocation wraps the shared AnalyticsState in a new UpdateBackgroundTimeTask and passes it
 * to QueueManager.Companion.runIncoming rather than updating the time itself.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.queue.QueueManager;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpdateBackgroundTimeAction extends LambdaBase implements Function0 {
    public final AnalyticsState state;

    public UpdateBackgroundTimeAction(AnalyticsState state) {
        super(0);
        this.state = state;
    }

    @Override
    public final Object invoke() {
        QueueManager.Companion.runIncoming(new UpdateBackgroundTimeTask(this.state));

        return Unit.INSTANCE;
    }
}
