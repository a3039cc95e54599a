/*
 * Defers sending by posting a SendFlashEventTask for the same state to the incoming queue.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.queue.QueueManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

/**
 * Queues SendFlashEventTask onto the incoming queue.
 */
public final class ScheduleNextTask extends LambdaBase implements Function0 {
    public final AnalyticsState owner;

    public ScheduleNextTask(AnalyticsState analyticsState) {
        super(0);
        this.owner = analyticsState;
    }

    @Override
    public final Object invoke() {
        // Posting rather than running it directly lets the send take its turn behind work already
        // on the incoming queue.
        QueueManager.Companion.runIncoming(new SendFlashEventTask(this.owner));
        return Unit.INSTANCE;
    }
}
