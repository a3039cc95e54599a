/*
 * Queue task that sends a level-up with its long-valued parameters. It reports the call when no
 * analytics core exists; otherwise the level and parameters pass the validator rules, and the
 * event goes to the core only if the validator accepts it and the "lu" key is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.events.EventData;
import com.eltenix.analytics.internal.validator.Validator;
import com.eltenix.analytics.internal.validator.ValidatorRules;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lambdas.LambdaBase;

public final class LevelUpTask extends LambdaBase implements Function0 {
    public final int level;
    /**
     * Parameter names mapped to long values; they are wrapped in EventData before validation.
     */
    public final Map<String, Long> params;
    public final AnalyticsFacade facade;

    public LevelUpTask(AnalyticsFacade analyticsFacade, int level, Map<String, Long> map) {
        super(0);
        this.facade = analyticsFacade;
        this.level = level;
        this.params = map;
    }

    @Override
    public final Object invoke() {
        AnalyticsCore core = this.facade.analyticsCore;
        if (core == null) {
            this.facade.reportNotInitialized("levelUp");
        } else {
            // Validation always runs before the exclusion check, so any work the validator does
            // happens even when the event is then dropped.
            EventData validateLevelUp = ValidatorRules.INSTANCE.validateLevelUp(this.level, new EventData(this.params));
            // A null result means the validator rejected the data; the core then receives nothing.
            if (!Validator.INSTANCE.isExcluded("lu", null) && validateLevelUp != null) {
                core.levelUp(this.level, validateLevelUp);
            }
        }
        return Unit.INSTANCE;
    }
}
