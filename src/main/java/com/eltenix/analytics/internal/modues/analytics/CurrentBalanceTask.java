/*
 * Deferred current-balance report that wraps the balances map in EventData, validates it and
 * forwards the result to the core when one exists.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.events.EventData;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import java.util.Map;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CurrentBalanceTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final Map<String, Long> balances;

    public CurrentBalanceTask(AnalyticsFacade facade, Map<String, Long> balances) {
        super(0);
        this.facade = facade;
        this.balances = balances;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;

        if(analyticsCore == null) {
            this.facade.reportNotInitialized("currentBalance");
        } else {
            // Validation runs before the exclusion check, so it happens even when the report is
            // then suppressed.
            final EventData eventData = ValidatorRules.INSTANCE.validateCurrentBalance(new EventData(this.balances));

            // Either an exclusion match or a rejected (null) validation result ends the run
            // without reaching the core.
            if(Validator.INSTANCE.isExcluded("cb", null) || eventData == null)
                return Unit.INSTANCE;

            analyticsCore.currentBalance(eventData);
        }

        return Unit.INSTANCE;
    }
}
