/*
 * Queue task that refreshes the controller's user profile and then handles an event, both with
 * null arguments.
 */
package com.eltenix.analytics.internal.modues.abtest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ResetExperimentsTask extends LambdaBase implements Function0 {
    public final AbTestController controller;

    public ResetExperimentsTask(AbTestController abTestController) {
        super(0);
        this.controller = abTestController;
    }

    @Override
    public final Object invoke() {
        // The profile is updated first so that handleEvent works on the new profile.
        this.controller.updateUserProfile(null);
        this.controller.handleEvent(null);
        return Unit.INSTANCE;
    }
}
