/*
 * Deferred start-progression report that clones the caller's parameters and validates that clone.
 * When validation returns a result and the event name is not excluded, it forwards that result to
 * the core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StartProgressionEventTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final DTDStartProgressionEventParameters parameters;
    public final String eventName;

    public StartProgressionEventTask(AnalyticsFacade facade, DTDStartProgressionEventParameters parameters, String eventName) {
        super(0);
        this.facade = facade;
        this.parameters = parameters;
        this.eventName = eventName;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("startProgressionEvent");
        } else {
            DTDStartProgressionEventParameters clone =
                    this.parameters.clone$DTDAnalytics_productionUnityRelease();

            // The clone variable is reassigned to the validation result, so from here on it holds
            // whatever validation returned; null means rejection.
            clone = ValidatorRules.INSTANCE.validateStartProgressionEvent(this.eventName, clone);

            if(clone != null) {
                if(!Validator.INSTANCE.isExcluded("pe", this.eventName)) {
                    // Sends this.eventName as supplied, and only the parameters come from
                    // validation, whereas the finish task sends the validated name.
                    analyticsCore.startProgressionEvent(this.eventName, clone);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
