package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.User;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Compares users by session id, with a null id treated as Long.MAX_VALUE.
 */
public final class SessionIdComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        User user = (User) first;
        Long sessionId = user.getSessionId();
        long longValue = sessionId != null ? sessionId.longValue() : Long.MAX_VALUE;
        User user2 = (User) second;
        Long sessionId3 = user2.getSessionId();
        long longValue2 = sessionId3 != null ? sessionId3.longValue() : Long.MAX_VALUE;
        return ComparisonsKt.compareValues(longValue, longValue2);
    }
}
