package com.eltenix.analytics.internal.modues.analytics

/**
 * The services the tasks reach through AnalyticsState.
 */
class Services(val activityService: Session)
