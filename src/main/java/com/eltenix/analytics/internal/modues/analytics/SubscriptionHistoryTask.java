/*
 * Deferred subscription-history report that turns a list of strings into JSONObject entries via
 * validation, checks a fixed exclusion key and passes the list to the core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import java.util.List;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class SubscriptionHistoryTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final List<String> subscriptions;

    public SubscriptionHistoryTask(AnalyticsFacade facade, List<String> subscription) {
        super(0);
        this.facade = facade;
        this.subscriptions = subscription;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;
        if(analyticsCore == null) {
            this.facade.reportNotInitialized("subscriptionHistory");
        } else {

            // A null list from validation rejects the whole history; the core receives the
            // JSONObject list, not the raw strings.
            final List<JSONObject> validSubscriptions = ValidatorRules.INSTANCE.validateSubscriptionHistory(this.subscriptions);
            if(validSubscriptions != null) {
                // The exclusion check passes null as its argument, so nothing about the individual
                // list entries reaches it.
                if(!Validator.INSTANCE.isExcluded("sbsr", null)) {
                    analyticsCore.subscriptionHistory(validSubscriptions);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
