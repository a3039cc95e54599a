/*
 * Deferred currency-accrual report: it checks for an initialized core, validates the currency
 * name, amount and source, and consults the exclusion list keyed by the source before forwarding.
 * When the facade has no core, it reports the method name as not initialized. A null validation
 * result or an excluded source ends the run silently.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDAccrualType;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CurrencyAccrualTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final String currencyName;
    public final int amount;
    public final String source;
    public final DTDAccrualType accrualType;

    public CurrencyAccrualTask(AnalyticsFacade facade, String currencyName, int amount, String source, DTDAccrualType accrualType) {
        super(0);
        this.facade = facade;
        this.currencyName = currencyName;
        this.amount = amount;
        this.source = source;
        this.accrualType = accrualType;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;
        if(analyticsCore == null) {
            this.facade.reportNotInitialized("currencyAccrual");
        }
        else {
            // Validation returns null for rejected input; the accepted object supplies the
            // currency name and source used below.
            ValidatorRules.ValidCurrencyAccrual validCurrencyAccrual = ValidatorRules.INSTANCE.validateCurrencyAccrual(this.currencyName, this.amount, this.source);
            if(validCurrencyAccrual != null) {
                if(Validator.INSTANCE.isExcluded("ca", this.source))
                    return Unit.INSTANCE;

                // Forwards this.amount as given rather than a value from the validation result,
                // widened from int to the interface's long.
                analyticsCore.currencyAccrual(validCurrencyAccrual.getCurrencyName(), this.amount, validCurrencyAccrual.getSource(), this.accrualType);
            }
        }
        return Unit.INSTANCE;
    }
}
