/*
 * Deferred social-network connect report: the network object is validated into a name, that name
 * is checked against the exclusion list, and it is then forwarded to the core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDSocialNetwork;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SocialNetworkConnectTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final DTDSocialNetwork network;

    public SocialNetworkConnectTask(AnalyticsFacade facade, DTDSocialNetwork network) {
        super(0);
        this.facade = facade;
        this.network = network;
    }

    @Override
    public final Object invoke() {
        final AnalyticsCore analyticsCore = this.facade.analyticsCore;
        if(analyticsCore == null) {
            this.facade.reportNotInitialized("socialNetworkConnect");
        } else {
            // A null name means the network was rejected and nothing further happens. Otherwise
            // the same string serves as both the exclusion argument and the value sent to the
            // core.
            String networkName = ValidatorRules.INSTANCE.validateSocialNetworkConnect(this.network);
            if(networkName != null) {
                if(!Validator.INSTANCE.isExcluded("sc", networkName)) {
                    analyticsCore.socialNetworkConnect(networkName);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
