/*
 * Applies a remote config received from the backend to the A/B test controller. It first decides
 * whether to tell the remote config listener that data arrived, and whether the result is Empty or
 * Success. Then it stops the config task, applies the config and experiments through the
 * experiment manager when needed, rebuilds the experiment state, updates the user profile and,
 * unless an experiment marker is stored, handles an event. All state lives in the controller and
 * its storages.
 */
package com.eltenix.analytics.internal.modues.abtest;

import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener;
import com.eltenix.analytics.external.abtest.DTDRemoteConfigReceiveResult;
import com.eltenix.analytics.internal.backend.repository.RemoteConfig;
import com.eltenix.analytics.internal.domain.events.abTests.AbTestExperiment;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ApplyRemoteConfigTask extends LambdaBase implements Function0 {
    public final AbTestController controller;
    public final RemoteConfig config;

    public ApplyRemoteConfigTask(AbTestController abTestController, RemoteConfig remoteConfig) {
        super(0);
        this.controller = abTestController;
        this.config = remoteConfig;
    }

    @Override
    public final Object invoke() {
        AbTestExperiment found;
        AbTestController abTestController = this.controller;
        // Empty only when the config has no experiments and the stored experiments contain none
        // that are active; either one alone yields Success.
        boolean isEmpty = this.config.experiments.isEmpty();
        boolean noExperiments = false;
        if (isEmpty && !abTestController.experimentStorage.hasActiveExperiments()) {
            noExperiments = true;
        }
        boolean needHandleEvent = true;
        // The listener hears about this config only when no experiment marker is stored and either
        // the config task timeout still holds or the hold-up time is exactly 0.0.
        if (abTestController.markerStorage.tryLoadExperimentMarker() == null && (abTestController.remoteConfigHolder.getConfigTask().isTimeoutValid() || abTestController.remoteConfigHolder.getConfigTask().getHoldUpTime() == 0.0d)) {
            // The task is stopped before the listener call, so the callback runs with the wait
            // already ended.
            abTestController.remoteConfigHolder.getConfigTask().stopTask();
            DTDRemoteConfigListener dTDRemoteConfigListener = abTestController.remoteConfigListener;
            if (dTDRemoteConfigListener != null) {
                dTDRemoteConfigListener.onReceived(noExperiments ? DTDRemoteConfigReceiveResult.Empty : DTDRemoteConfigReceiveResult.Success);
            }
        }
        // Stopped on every path, including when the listener branch above was skipped.
        abTestController.remoteConfigHolder.getConfigTask().stopTask();
        Long abTestsProjectVersion = abTestController.experimentManager.getAbTestsProjectVersion();
        // Finds the first experiment whose active flag is set; found stays null when there is none
        // or the list is empty.
        Iterator<AbTestExperiment> it = this.config.experiments.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (found.active) {
                break;
            }
        }
        boolean hasActive = found != null;
        // With a stored project version, applying is skipped only when the version matches and no
        // experiment is active; stored 5 and config 5 with none active skips, config 6 applies.
        if (abTestsProjectVersion != null) {
            long longValue = abTestsProjectVersion.longValue();
            long version = this.config.version;
            if (longValue != version || hasActive) {
                abTestController.experimentManager.applyRemoteConfig(this.config);
                abTestController.experimentManager.applyExperiments(this.config.experiments);
            }
            // Runs whether or not the config was applied, so the experiment state is rebuilt each
            // time.
            abTestController.experimentManager.createExperimentState();
            abTestController.updateUserProfile(null);
            // The marker is read again here because the calls above may have stored one; a stored
            // marker suppresses handleEvent.
            if (abTestController.markerStorage.tryLoadExperimentMarker() != null) {
                needHandleEvent = false;
            }
            if (needHandleEvent) {
                abTestController.handleEvent(null);
            }
            return Unit.INSTANCE;
        }
        // Without a stored project version there is nothing to compare, so the config and
        // experiments are always applied.
        abTestController.experimentManager.applyRemoteConfig(this.config);
        abTestController.experimentManager.applyExperiments(this.config.experiments);
        abTestController.experimentManager.createExperimentState();
        abTestController.updateUserProfile(null);
        if (abTestController.markerStorage.tryLoadExperimentMarker() != null) {
            needHandleEvent = false;
        }
        if (needHandleEvent) {
            abTestController.handleEvent(null);
        }
        return Unit.INSTANCE;
    }
}
