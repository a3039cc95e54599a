package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.events.SessionFlashEvent;
import com.eltenix.analytics.internal.validator.Validator;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends a session flash event for the current session, unless "al" events are excluded.
 */
public final class SendFlashEventTask extends LambdaBase implements Function0 {
    public final AnalyticsState state;

    public SendFlashEventTask(AnalyticsState state) {
        super(0);
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final AnalyticsState analyticsState;
        final Number number;

        if(!Validator.INSTANCE.isExcluded("al", null)) {
            analyticsState = this.state;
            // With no current session id there is nothing to attach the event to, so it is
            // skipped.
            number = analyticsState.session.getSessionId();

            if(number != null) {
                long longValue = number.longValue();
                analyticsState.sender.sendFlashEvent(new SessionFlashEvent(longValue));
            }
        }

        return Unit.INSTANCE;
    }
}
