/*
 * Orders User objects by session id, ascending, with a missing session id counted as
 * Long.MAX_VALUE so those users sort last.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.User;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SessionIdComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Long firstSessionId = ((User) first).getSessionId();
        // For ids 3, null and 1 the order is 1, 3, null; a null id ties with a real
        // Long.MAX_VALUE.
        long firstValue = firstSessionId != null ? firstSessionId.longValue() : Long.MAX_VALUE;
        Long secondSessionId = ((User) second).getSessionId();
        long secondValue = secondSessionId != null ? secondSessionId.longValue() : Long.MAX_VALUE;
        // compareValues boxes the two longs and compares them in their natural order.
        return ComparisonsKt.compareValues(firstValue, secondValue);
    }
}
