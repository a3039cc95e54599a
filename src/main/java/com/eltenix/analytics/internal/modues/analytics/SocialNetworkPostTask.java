/*
 * Deferred social-network post report that validates the network and post text into a
 * SocialNetworkPostData, checks exclusion with that object and forwards it to the core.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDSocialNetwork;
import com.eltenix.analytics.internal.validator.SocialNetworkPostData;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import lambdas.LambdaBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SocialNetworkPostTask extends LambdaBase implements Function0 {
    public final AnalyticsFacade facade;
    public final DTDSocialNetwork network;
    public final String text;

    public SocialNetworkPostTask(AnalyticsFacade facade, DTDSocialNetwork sn, String text) {
        super(0);
        this.facade = facade;
        this.network = sn;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // With no core, the task only makes a not-initialized report, and the text is never
        // validated.
        final AnalyticsCore core = this.facade.analyticsCore;
        if(core == null) {
            this.facade.reportNotInitialized("socialNetworkPost");
        }
        else {
            // Validation combines the network and the text; a null result drops the post.
            SocialNetworkPostData postData = ValidatorRules.INSTANCE.validateSocialNetworkPost(this.network, this.text);
            if(postData != null) {
                // Unlike the connect task, the exclusion check receives the whole post data object
                // rather than a string.
                if(!Validator.INSTANCE.isExcluded("sp", postData)) {
                    core.socialNetworkPost(postData);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
