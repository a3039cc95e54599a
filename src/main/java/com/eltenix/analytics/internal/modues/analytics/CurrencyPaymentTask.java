/*
 * Deferred payment report that handles two payment kinds, chosen by the ordinal of its
 * CurrencyPaymentType: 0 is a real-currency payment and 1 is a subscription payment. Each kind has
 * its own method name for the not-initialized report, its own validation label and its own
 * exclusion key. Both kinds forward through the single currencyPayment method with the original
 * type.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType;
import com.eltenix.analytics.internal.validator.PaymentData;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CurrencyPaymentTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final CurrencyPaymentType type;
    public final String currency;
    public final double price;
    public final String orderId;
    public final String receipt;

    public CurrencyPaymentTask(AnalyticsFacade facade, CurrencyPaymentType type, String currency, double price, String orderId, String receipt) {
        super(0);
        this.facade = facade;
        this.type = type;
        this.currency = currency;
        this.price = price;
        this.orderId = orderId;
        this.receipt = receipt;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;
        final String methodName;
        final int ordinal;

        // ordinal 0 is a real-currency payment, 1 a subscription payment
        if(analyticsCore == null) {
            // On the uninitialized path, only ordinals 0 and 1 produce a report; any other ordinal
            // falls through with neither a report nor an exception.
            ordinal = this.type.ordinal();
            if(ordinal == 0) {
                methodName = "realCurrencyPayment";
                this.facade.reportNotInitialized(methodName);
            }
            else if(ordinal == 1) {
                methodName = "subscriptionPayment";
                this.facade.reportNotInitialized(methodName);
            }
        }
        else {
            ordinal = this.type.ordinal();
            if(ordinal == 0) {
                // Validation receives the price, order id and receipt together with the label for
                // this kind; a null result means the payment was rejected.
                final PaymentData paymentData = ValidatorRules.INSTANCE.validateCurrencyPayment("RealCurrencyPayment", this.currency, this.price, this.orderId, this.receipt);

                if(paymentData != null) {
                    if(!Validator.INSTANCE.isExcluded("rp", null)) {
                        analyticsCore.currencyPayment(paymentData, this.type);
                    }
                }
            } else if(ordinal == 1) {
                final PaymentData paymentData = ValidatorRules.INSTANCE.validateCurrencyPayment("SubscriptionPayment", this.currency, this.price, this.orderId, this.receipt);

                if(paymentData != null) {
                    if(!Validator.INSTANCE.isExcluded("sbs", null)) {
                        analyticsCore.currencyPayment(paymentData, this.type);
                    }
                }
            }
            else
                throw new kotlin.NoWhenBranchMatchedException();
        }

        return Unit.INSTANCE;
    }
}
