/*
 * Wraps the Play install-referrer client. connect starts a connection and, once setup finishes,
 * turns the response code into exactly one call on the given ReferrerListener; disconnect ends the
 * connection if it is ready. The client is built on first use and then reused, so both methods act
 * on the same instance. Each listener call is posted through QueueManager.runIncoming rather than
 * made directly in the service callback, and the setup outcome is itself evaluated inside such a
 * queued task.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.eltenix.analytics.internal.platform.repository.RepositoryReferrerListener
import com.eltenix.analytics.internal.queue.QueueManager

class ReferrerClientHolder(private val context: Context) {

    /**
     * Created on the first client() call and reused on every later call.
     */
    private val lazyClient: Lazy<InstallReferrerClient?> = lazy(LazyThreadSafetyMode.NONE) {
        InstallReferrerClient.newBuilder(context).build()
    }

    private fun client(): InstallReferrerClient? {
        return lazyClient.value
    }

    fun disconnect(referrerListener: ReferrerListener) {
        client()?.apply {
            // endConnection is skipped when the client is not ready, for example when setup has
            // not finished yet.
            if (isReady) {
                endConnection()
            }
        }

        // The listener is always the repository's own one; any other type fails here.
        referrerListener as RepositoryReferrerListener
    }

    fun connect(referrerListener: ReferrerListener) {
        client()?.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                QueueManager.runIncoming {
                    // An exception thrown while reading the referrer details or while posting is
                    // reported as a setup error instead of escaping the queued task.
                    try {
                        // Response codes other than the three handled here are reported as a setup
                        // error.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                // When installReferrer is null, the elvis run branch is taken and
                                // the outcome is reported through noReferrerDetails.
                                client()?.installReferrer?.apply {
                                    // The fields are read into locals here, inside the try, so a
                                    // failure while reading them lands in the catch; the nested
                                    // task only delivers values already read.
                                    val referrer= installReferrer
                                    val params= googlePlayInstantParam
                                    val beginTimeStamp= installBeginTimestampSeconds
                                    val clickTimeStamp= referrerClickTimestampSeconds
                                    QueueManager.runIncoming {
                                        referrerListener.onReferrerReceived(
                                            referrer,
                                            params,
                                            beginTimeStamp,
                                            clickTimeStamp
                                        )
                                    }
                                }?: run {
                                    QueueManager.runIncoming(noReferrerDetails(referrerListener))
                                }
                            }
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                QueueManager.runIncoming(serviceUnavailable(referrerListener))
                            }
                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                                QueueManager.runIncoming(featureNotSupported(referrerListener))
                            }
                            else -> QueueManager.runIncoming(referrerSetupError(referrerListener))
                        }
                    } catch (e: Exception) {
                        QueueManager.runIncoming(referrerSetupError(referrerListener))
                    }
                }
            }

            // A lost service connection is forwarded as onDisconnected, also through the incoming
            // queue.
            override fun onInstallReferrerServiceDisconnected() {
                QueueManager.runIncoming {
                    referrerListener.onDisconnected()
                }
            }
        })
    }
}
