/*
 * Long-valued people parameter whose equality, hash and log text are built from the value alone.
 */
package com.eltenix.analytics.internal.domain.events.people;

import com.eltenix.analytics.external.analytics.LogStringBuilder;

import org.jetbrains.annotations.NotNull;

public final class PeopleLongParameter extends PeopleParameter {

    public long value;

    public PeopleLongParameter(long value) {
        super(null);
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof PeopleLongParameter && value == ((PeopleLongParameter) other).value;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    @NotNull
    public final String toString() {
        return LogStringBuilder.create("PeopleParameterLong(value=").append(value).append(')').toString();
    }
}
