package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sends a custom event using the name and params validation returns, which may differ from the
 * input.
 */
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
        final AnalyticsFacade analyticsFacade;
        final AnalyticsCore analyticsCore;
        final DTDCustomEventParameters parameters;
        final String eventName;

        analyticsFacade = this.facade;
        analyticsCore = analyticsFacade.analyticsCore;
        eventName = this.eventName;
        parameters = this.parameters;

        if(analyticsCore == null) {
            analyticsFacade.reportNotInitialized("customEvent");
        } else {
            // Parameters are read from the public parameters object before validation; a null
            // result drops the event.
            ValidatorRules.ValidCustomEvent p = ValidatorRules.INSTANCE.validateCustomEvent(eventName, parameters.getParams$DTDAnalytics_productionUnityRelease());

            if(p != null) {
                // Exclusion is keyed by the original event name, not the validated one.
                if(!Validator.INSTANCE.isExcluded("ce", eventName)) {
                    analyticsCore.customEvent(p.getName(), p.getParams());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
