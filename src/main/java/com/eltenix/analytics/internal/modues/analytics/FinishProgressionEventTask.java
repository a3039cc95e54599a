/*
 * Deferred finish-progression report: it clones the caller's parameters, validates the event name
 * with that copy, checks the exclusion list by event name, and forwards the validated name and
 * parameters to the core. With no core, it only reports the method as not initialized.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FinishProgressionEventTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final DTDFinishProgressionEventParameters parameters;
    public final String eventName;

    public FinishProgressionEventTask(AnalyticsFacade facade, DTDFinishProgressionEventParameters parameters, String eventName) {
        super(0);
        this.facade = facade;
        this.parameters = parameters;
        this.eventName = eventName;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("finishProgressionEvent");
        } else {
            // Validation and the core receive the result of the clone call rather than
            // this.parameters itself.
            DTDFinishProgressionEventParameters copy = this.parameters.clone$DTDAnalytics_productionUnityRelease();
            ValidatorRules.ValidFinishProgressionEvent finishEvent = ValidatorRules.INSTANCE.validateFinishProgressionEvent(this.eventName, copy);

            if(finishEvent != null) {
                // Shares its exclusion key with StartProgressionEventTask, so start and finish
                // events are both checked under it, using the event name as the caller passed it.
                if(!Validator.INSTANCE.isExcluded("pe", this.eventName)) {
                    analyticsCore.finishProgressionEvent(finishEvent.getEventName(), finishEvent.getParameters());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
