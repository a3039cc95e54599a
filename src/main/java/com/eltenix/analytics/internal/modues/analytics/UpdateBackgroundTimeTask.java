/*
 * Records the last background time through the activity service held in the state's services,
 * without checking whether analytics is initialized.
 */
package com.eltenix.analytics.internal.modues.analytics;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpdateBackgroundTimeTask extends LambdaBase implements Function0 {
    public final AnalyticsState state;

    public UpdateBackgroundTimeTask(AnalyticsState state) {
        super(0);
        this.state = state;
    }

    @Override
    public final Object invoke() {
        this.state.services.getActivityService().updateLastBackgroundTime();

        return Unit.INSTANCE;
    }
}
