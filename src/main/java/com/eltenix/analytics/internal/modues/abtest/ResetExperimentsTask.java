package com.eltenix.analytics.internal.modues.abtest;

import com.eltenix.analytics.internal.backend.repository.UserProfile;
import com.eltenix.analytics.internal.domain.EventObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

/**
 * Same steps as ClearExperimentsTask: profile first, then the event handler, both with null.
 */
public final class ResetExperimentsTask extends LambdaBase implements Function0 {
    public final AbTestController controller;

    public ResetExperimentsTask(AbTestController abTestController) {
        super(0);
        this.controller = abTestController;
    }

    @Override
    public final Object invoke() {
        this.controller.updateUserProfile((UserProfile) null);
        this.controller.handleEvent((EventObject) null);
        return Unit.INSTANCE;
    }
}
