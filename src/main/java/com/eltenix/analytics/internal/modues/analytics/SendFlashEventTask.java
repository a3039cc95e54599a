/*
 * Sends a SessionFlashEvent for the current session through the state's sender, unless the
 * exclusion list matches its key or no session id is available.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.events.SessionFlashEvent;
import com.eltenix.analytics.internal.validator.Validator;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SendFlashEventTask extends LambdaBase implements Function0 {
    public final AnalyticsState state;

    public SendFlashEventTask(AnalyticsState state) {
        super(0);
        this.state = state;
    }

    @Override
    public final Object invoke() {
        if(!Validator.INSTANCE.isExcluded("al", null)) {
            // The session id is read at run time; a null id means no event is sent and nothing is
            // reported.
            final Long sessionId = this.state.session.getSessionId();

            if(sessionId != null) {
                this.state.sender.sendFlashEvent(new SessionFlashEvent(sessionId));
            }
        }

        return Unit.INSTANCE;
    }
}
