/*
 * Deferred custom-event report. With a core present, it validates the event name together with the
 * parameter map taken from the parameters object and checks the exclusion list by event name. It
 * then forwards the validated name and parameters.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CustomEventTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final String eventName;
    public final DTDCustomEventParameters parameters;

    public CustomEventTask(AnalyticsFacade facade, String eventName, DTDCustomEventParameters parameters) {
        super(0);
        this.facade = facade;
        this.eventName = eventName;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("customEvent");
        } else {
            // The validated object supplies both the name and the parameters sent to the core, so
            // any change validation makes to either is what gets reported.
            ValidatorRules.ValidCustomEvent customEvent = ValidatorRules.INSTANCE.validateCustomEvent(this.eventName, this.parameters.getParams$DTDAnalytics_productionUnityRelease());

            if(customEvent != null) {
                // Exclusion is checked against the name as the caller passed it, not the validated
                // name.
                if(!Validator.INSTANCE.isExcluded("ce", this.eventName)) {
                    analyticsCore.customEvent(customEvent.getName(), customEvent.getParams());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
