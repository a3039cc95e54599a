package com.eltenix.analytics.internal.modues.abtest

/**
 * The hold-up task of the latest remote config request.
 */
class RemoteConfigHolder {
    /**
     * Read by the send path without a lock, so a replaced task must be seen at once.
     */
    @Volatile
    var configTask = RemoteConfigTask(0.0) {}
        private set

    fun start(holdUpTime: Double, onTimeout: () -> Unit) {
        configTask.stopTask()
        configTask = RemoteConfigTask(holdUpTime, onTimeout)
    }
}
