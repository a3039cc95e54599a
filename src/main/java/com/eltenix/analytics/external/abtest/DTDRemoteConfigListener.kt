package com.eltenix.analytics.external.abtest

/**
 * Told once per remote config request how it ended.
 */
interface DTDRemoteConfigListener {
    /**
     * Called with Failure when the hold-up time ends before the config arrives.
     */
    fun onReceived(result: DTDRemoteConfigReceiveResult)
}
