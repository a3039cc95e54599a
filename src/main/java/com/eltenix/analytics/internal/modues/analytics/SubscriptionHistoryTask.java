package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import java.util.List;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Passes validated subscription history to the core unless "sbsr" events are excluded.
 */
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
        final AnalyticsFacade facade;
        final AnalyticsCore analyticsCore;

        facade = this.facade;
        analyticsCore = facade.analyticsCore;
        if(analyticsCore == null) {
            facade.reportNotInitialized("subscriptionHistory");
        } else {

            // Validation turns the raw strings into JSON objects; null rejects the whole list, not
            // single entries.
            final List<JSONObject> jsonObject = ValidatorRules.INSTANCE.validateSubscriptionHistory(this.subscriptions);
            if(jsonObject != null) {
                if(!Validator.INSTANCE.isExcluded("sbsr", null)) {
                    analyticsCore.subscriptionHistory(jsonObject);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
