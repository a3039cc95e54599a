package com.eltenix.analytics.internal.domain.events.abTests

/**
 * Device kinds as DeviceInfoGateway computes them (1 unknown, 2 phone, 3 tablet, 5 watch, 6 tv,
 * 7 car) to the name reports carry.
 */
object DeviceTypeMapper {
    /**
     * Every other kind, 1 and 4 included, maps to "unknown".
     */
    fun toCode(kind: Int): String = when (kind) {
        2 -> "phone"
        3 -> "tablet"
        5 -> "watch"
        6 -> "tv"
        7 -> "car"
        else -> "unknown"
    }
}
