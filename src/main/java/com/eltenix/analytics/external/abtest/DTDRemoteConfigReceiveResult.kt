package com.eltenix.analytics.external.abtest

/**
 * Success: experiments arrived or are stored; Empty: there are none; Failure: no config came, or
 * the hold-up time ran out before it did.
 */
enum class DTDRemoteConfigReceiveResult { Success, Empty, Failure }
