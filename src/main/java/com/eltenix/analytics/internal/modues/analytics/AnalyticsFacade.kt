/*
 * Is the app-facing entry point of analytics. initialize builds the one AnalyticsState on the
 * incoming queue, and every later call is wrapped as a task and queued behind it. Tasks therefore
 * run in call order and see the core that initialize set, or report that it is missing. The A/B
 * calls reach the core's AbTestController, while the other calls hand the facade to their task.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import com.eltenix.analytics.external.abtest.DTDRemoteConfigListener
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.backend.repository.BackendClient
import com.eltenix.analytics.internal.backend.repository.BackendJsonParser
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.abtest.ClearExperimentsTask
import com.eltenix.analytics.internal.modues.abtest.ResetExperimentsTask
import com.eltenix.analytics.internal.network.HttpNetwork
import com.eltenix.analytics.internal.platform.gateway.DeviceInfoGateway
import com.eltenix.analytics.internal.platform.repository.RepositoryDI
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.sqlite.DatabaseHelper
import unnamed.ContentBuilder

/**
 * What an app calls: initialize once with its app key, then each call is queued, in order, as its
 * task. Getters answer through their callbacks, on the SDK's queue.
 */
class AnalyticsFacade {
    /**
     * Set on the queue but read from other threads, for example by EventsRouter.isInit, so it is
     * marked volatile.
     */
    @JvmField
    @Volatile
    var analyticsCore: AnalyticsCore? = null

    /**
     * null until initialize's task has run.
     */
    private val state get() = analyticsCore as AnalyticsState?

    fun reportNotInitialized(method: String) {
        // This is the warning a queued call logs when it finds no core.
        Logger.warning("In the $method method an error has occurred: the SDK is not initialized yet!")
    }

    /** Creates the core for the app key and starts it: backend config, identification, referrer. */
    fun initialize(context: Context, appKey: String) {
        // The queued task keeps the application context rather than the context passed in.
        val appContext = context.applicationContext
        QueueManager.runIncoming {
            // A second initialize finds the core already set and does nothing, even when its app
            // key differs.
            if (analyticsCore == null) {
                val backend = BackendClient(HttpNetwork(), ContentBuilder(), BackendJsonParser())
                val gateway = DeviceInfoGateway(RepositoryDI(appContext))
                val core = AnalyticsState(appKey, Storage(DatabaseHelper(appContext)), backend, gateway)
                // The core is published before start runs, so start and the tasks it invokes can
                // already reach it through analyticsCore.
                analyticsCore = core
                // start makes its backend requests on the queue itself, so tasks queued after
                // initialize wait until it returns.
                core.start(appContext, this)
            }
        }
    }

    private fun queue(task: () -> Any?) = QueueManager.runIncoming(task)

    /**
     * With no parameters, the event is sent with an empty parameter set.
     */
    fun customEvent(eventName: String, parameters: DTDCustomEventParameters = DTDCustomEventParameters()) =
        queue(CustomEventTask(this, eventName, parameters))

    fun startProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters) =
        queue(StartProgressionEventTask(this, parameters, eventName))

    fun finishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters) =
        queue(FinishProgressionEventTask(this, parameters, eventName))

    /**
     * amount arrives here as an Int.
     */
    fun currencyAccrual(currencyName: String, amount: Int, source: String, accrualType: DTDAccrualType) =
        queue(CurrencyAccrualTask(this, currencyName, amount, source, accrualType))

    fun currentBalance(balance: Map<String, Long>) = queue(CurrentBalanceTask(this, balance))

    /**
     * The receipt is optional and stays null when not given.
     */
    fun realCurrencyPayment(orderId: String, price: Double, currency: String, receipt: String? = null) =
        queue(CurrencyPaymentTask(this, CurrencyPaymentType.RealCurrencyPayment, currency, price, orderId, receipt))

    fun subscriptionPayment(orderId: String, price: Double, currency: String, receipt: String? = null) =
        queue(CurrencyPaymentTask(this, CurrencyPaymentType.SubscriptionPayment, currency, price, orderId, receipt))

    fun adImpression(network: String, revenue: Double, adUnit: String, placement: String? = null) =
        queue(AdImpressionTask(this, network, revenue, adUnit, placement))

    /**
     * When no balance is given, an empty map is sent.
     */
    fun levelUp(level: Int, balance: Map<String, Long> = emptyMap()) = queue(LevelUpTask(this, level, balance))

    fun tutorial(step: Int) = queue(TutorialTask(this, step))

    fun socialNetworkConnect(network: DTDSocialNetwork) = queue(SocialNetworkConnectTask(this, network))

    fun socialNetworkPost(network: DTDSocialNetwork, text: String) = queue(SocialNetworkPostTask(this, network, text))

    fun referrer(referrer: Map<DTDReferralProperty, String>) = queue(ReferrerTask(this, referrer))

    fun subscriptionHistory(subscriptions: List<String>) = queue(SubscriptionHistoryTask(this, subscriptions))

    fun setUserId(userId: String) = queue(SetUserIdTask(this, userId))

    fun replaceUserId(prevUserId: String, userId: String) = queue(ReplaceUserIdTask(this, prevUserId, userId))

    /**
     * The getters below answer through their callbacks, from the queue, never on the calling
     * thread.
     */
    fun getUserId(callback: (String) -> Unit) = queue(GetUserIdTask(this, callback))

    fun getDeviceId(callback: (String) -> Unit) = queue(GetDeviceIdTask(this, callback))

    fun getObfuscatedAccountId(callback: (String) -> Unit) = queue(GetObfuscatedAccountIdTask(this, callback))

    fun setCurrentLevel(level: Int) = queue(SetCurrentLevelTask(this, level))

    fun getCurrentLevel(callback: (Int) -> Unit) = queue(GetCurrentLevelTask(this, callback))

    fun setTrackingAvailability(enabled: Boolean) = queue(SetTrackingAvailabilityTask(this, enabled))

    fun getTrackingAvailability(callback: (Boolean) -> Unit) = queue(GetTrackingAvailabilityTask(this, callback))

    fun getSdkVersion(callback: (String) -> Unit) = queue(GetSdkVersionTask(this, callback))

    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) = queue(IsRestoreRequiredTask(this, callback))

    fun startActivity() = queue(StartActivityTask(this))

    fun stopActivity() = queue(StopActivityTask(this))

    /**
     * Without a core, only the warning is logged.
     */
    fun sendBufferedEvents() = queue { analyticsCore?.sendBufferedEvents() ?: reportNotInitialized("sendBufferedEvents") }

    /** Requests the experiments; the listener hears the outcome, or Failure after holdUpSeconds. */
    fun requestRemoteConfig(holdUpSeconds: Double, listener: DTDRemoteConfigListener) =
        queue { state?.abTestController?.request(holdUpSeconds, listener) ?: reportNotInitialized("requestRemoteConfig") }

    /**
     * Local state is cleared first, then the task runs; without a core, only the warning is
     * logged.
     */
    fun clearExperiments() = queue { state?.abTestController?.let { it.clear(); ClearExperimentsTask(it).invoke() } ?: reportNotInitialized("clearExperiments") }

    /**
     * Forgets involvements before the task runs; the experiments themselves stay.
     */
    fun resetExperiments() = queue { state?.abTestController?.let { it.reset(); ResetExperimentsTask(it).invoke() } ?: reportNotInitialized("resetExperiments") }

    /**
     * Holds the single instance that EventsRouter and the app both reach.
     */
    companion object {
        /** The app's one facade. */
        @JvmField
        val instance = AnalyticsFacade()
    }
}
