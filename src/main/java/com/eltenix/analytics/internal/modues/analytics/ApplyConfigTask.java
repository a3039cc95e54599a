/*
 * Applies a backend config entry to the analytics state. It checks whether history must be reset,
 * applies the config, removes inactive users if the config asks for it, resets the history mark
 * when needed and finally resets all timers.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.backend.ConfigEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class ApplyConfigTask extends LambdaBase implements Function0 {
    public final ConfigEntry entry;
    public final AnalyticsState owner;

    public ApplyConfigTask(AnalyticsState analyticsState, ConfigEntry configEntry) {
        super(0);
        this.owner = analyticsState;
        this.entry = configEntry;
    }

    @Override
    public final Object invoke() {
        // Checked before applyConfig runs, so the answer is taken against the state as it was
        // before this entry was applied.
        boolean isHistoryNeedReset = this.owner.historyMarker.isHistoryNeedReset(this.entry);
        this.owner.configManager.applyConfig(this.entry);
        // Only the users the repository reports as inactive are removed.
        if (this.owner.configManager.checkIfNeedRemoveUsersData(this.entry)) {
            AnalyticsState analyticsState = this.owner;
            analyticsState.removeUsers(analyticsState.userRepository.getInactiveUsers());
        }
        if (isHistoryNeedReset) {
            this.owner.historyMarker.resetHistoryMark();
        }
        // Timers are reset on every run, whatever the entry contains.
        this.owner.timers.resetTimers();
        return Unit.INSTANCE;
    }
}
