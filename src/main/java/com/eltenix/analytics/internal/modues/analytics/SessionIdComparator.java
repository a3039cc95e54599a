package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.internal.domain.User;

import java.util.Comparator;

import comparisons.BooleanComparisons;

/**
 * Compares users by session id, with a null id treated as Long.MAX_VALUE.
 */
public final class SessionIdComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        User user = (User) first;
        Long sessionId = user.getSessionId();
        // The same user's id is read twice, so firstBefore compares a value with itself.
        long longValue = sessionId != null ? sessionId.longValue() : Long.MAX_VALUE;
        Long sessionId2 = user.getSessionId();
        Boolean firstBefore = longValue < (sessionId2 != null ? sessionId2.longValue() : Long.MAX_VALUE);
        User user2 = (User) second;
        Long sessionId3 = user2.getSessionId();
        long longValue2 = sessionId3 != null ? sessionId3.longValue() : Long.MAX_VALUE;
        Long sessionId4 = user2.getSessionId();
        // Both flags are built the same way before they are compared.
        return BooleanComparisons.compare(firstBefore, longValue2 < (sessionId4 != null ? sessionId4.longValue() : Long.MAX_VALUE));
    }
}
