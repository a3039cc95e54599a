/*
 * Queue task that, when run, posts a new AbTestSendAction for the same controller to the incoming
 * queue rather than doing the send itself.
 */
package com.eltenix.analytics.internal.modues.abtest;

import com.eltenix.analytics.internal.queue.QueueManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class AbTestSendTask extends LambdaBase implements Function0 {
    public final AbTestController controller;

    public AbTestSendTask(AbTestController abTestController) {
        super(0);
        this.controller = abTestController;
    }

    @Override
    public final Object invoke() {
        QueueManager.Companion.runIncoming(new AbTestSendAction(this.controller));
        return Unit.INSTANCE;
    }
}
