/*
 * Deferred ad-impression report: when invoked, it reads the facade's analytics core and reports
 * the call as not initialized if there is none. Otherwise it validates the network, revenue, ad
 * unit and placement before forwarding the result. Validation returns null to reject the input,
 * and an exclusion lookup can still suppress an accepted impression.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.ValidateAdImpressionData;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdImpressionTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final String network;
    public final double revenue;
    public final String adUnit;
    public final String placement;

    public AdImpressionTask(AnalyticsFacade facade, String network, double revenue, String adUnit, String placement) {
        super(0);
        this.facade = facade;
        this.network = network;
        this.revenue = revenue;
        this.adUnit = adUnit;
        this.placement = placement;
    }

    @Override
    public final Object invoke() {
        // The core is read when the task runs, not when it is built, so whichever core the facade
        // holds at execution time decides the path.
        final AnalyticsCore core = this.facade.analyticsCore;

        if(core == null) {
            this.facade.reportNotInitialized("adImpression");
        } else {
            ValidateAdImpressionData adImpressionData = ValidatorRules.INSTANCE.validateAdImpression(this.network, this.revenue, this.adUnit, this.placement);

            if(adImpressionData != null) {
                if(!Validator.INSTANCE.isExcluded("adrv", null)) {
                    core.adImpression(adImpressionData);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
