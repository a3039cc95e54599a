package com.eltenix.analytics.external.abtest

/**
 * Success: experiments arrived or are stored; Empty: there are none; Failure: the hold-up time ran
 * out before the config arrived.
 */
enum class DTDRemoteConfigReceiveResult { Success, Empty, Failure }
