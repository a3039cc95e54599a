/*
 * Queue task that passes referrer properties to the analytics core after validation, or reports
 * the call when no core exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDReferralProperty;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ReferrerTask extends LambdaBase implements Function0 {
    public final Map<DTDReferralProperty, String> referrer;
    public final AnalyticsFacade facade;

    public ReferrerTask(AnalyticsFacade analyticsFacade, Map<DTDReferralProperty, String> map) {
        super(0);
        this.facade = analyticsFacade;
        this.referrer = map;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        if (core == null) {
            this.facade.reportNotInitialized("referrer");
        } else {
            // A null result means the referrer map was rejected.
            Map<DTDReferralProperty, String> validateReferrer = ValidatorRules.INSTANCE.validateReferrer(this.referrer);
            // The && order means isExcluded runs only after validation succeeded, unlike in
            // LevelUpTask, where validation comes first but both checks always run.
            if (validateReferrer != null && !Validator.INSTANCE.isExcluded("rf", null)) {
                // The core receives the validated map, not the raw input field.
                core.referrer(validateReferrer);
            }
        }
        return Unit.INSTANCE;
    }
}
