/*
 * Is the analytics core of one app key. Construction finds or creates the project row and the
 * device id, then builds its parts in dependency order; start fetches the config, identifies the
 * device and looks up the referrer once. Each recorded call goes through record, which stores one
 * events row for the active user and feeds the A/B involvement. The getters answer from the
 * database through their callbacks.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.repository.BackendRepository
import com.eltenix.analytics.internal.backend.repository.EltenixIds
import com.eltenix.analytics.internal.backend.repository.RequestMessage
import com.eltenix.analytics.internal.backend.repository.UserProfile
import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.EventData
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.abtest.AbTestController
import com.eltenix.analytics.internal.platform.gateway.DeviceInfoGateway
import com.eltenix.analytics.internal.platform.repository.playservice.ReferrerStateCallback
import com.eltenix.analytics.internal.storage.Storage
import com.eltenix.analytics.internal.storage.Storage.Companion.column
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest

/**
 * The analytics core of one app key: every recorded call becomes a row of the events table (while
 * tracking is on), sent later as one report; users, session, config and device ids live in the
 * database.
 */
class AnalyticsState internal constructor(
    internal val appKey: String,
    internal val storage: Storage,
    internal val backend: BackendRepository,
    private val gateway: DeviceInfoGateway
) : AnalyticsCore {
    /**
     * Finds the project row by app key, or inserts one and takes the insert result as the id. A
     * given key therefore keeps the same projectId across launches.
     */
    internal val projectId = storage.long(storage.contract.projects, "_id", listOf(column("applicationKey", appKey)))
        ?: storage.insert(storage.contract.projects, listOf(column("applicationKey", appKey)))
    /**
     * Selects this project's row in the device identifiers table.
     */
    private val identifiers = listOf(column("projectId", projectId))

    /**
     * Order matters here: each part is built from those above it. AbTestController reads storage,
     * projectId and userRepository while it is constructed, so these must come before it.
     */
    @JvmField val userRepository = UserRepository(storage, projectId)
    @JvmField val configManager = ConfigManager(storage, projectId)
    @JvmField val historyMarker = HistoryMarker(storage, projectId, configManager)
    @JvmField val session = Session(userRepository)
    @JvmField val services = Services(session)
    /**
     * Timers, the sender and the A/B controller get this before deviceId is set, so their
     * constructors must not reach deviceReport or deviceId.
     */
    @JvmField val timers = Timers(this)
    @JvmField val sender = EventSender(this)
    @JvmField val abTestController = AbTestController(this)

    /**
     * The stored device id wins; only when none is stored is the gateway's id taken and stored, so
     * the id stays the same across launches.
     */
    private val deviceId: String = storage.string(storage.contract.deviceIdentifiers, "deviceIdentifier", identifiers)
        ?: gateway.deviceConstants.value.deviceId.also {
            storage.insert(storage.contract.deviceIdentifiers, identifiers + column("deviceIdentifier", it))
        }

    /** Fetches and applies the backend config, identifies the device and, once per install, looks up the install referrer. */
    internal fun start(context: Context, facade: AnalyticsFacade) {
        // Without a usable config nothing is applied, and the stored config stays in use.
        when (val config = backend.getBackendConfig(appKey, message(deviceReport()))) {
            is ConfigEntry -> ApplyConfigTask(this, config).invoke()
            else -> Logger.warning("[Analytics] No backend config (${config.javaClass.simpleName}); the stored one stays")
        }
        // Identification runs after the config is applied, in the same queued task.
        identify()
        val project = listOf(column("_id", projectId))
        // While isReferralSent is unset, every start looks up the referrer again; the callback
        // sets it to "true" after the referrer is recorded.
        if (storage.string(storage.contract.projects, "isReferralSent", project) == null) {
            ReferrerStateCallback.start(context) { referrer ->
                ReferrerTask(facade, referrer).invoke()
                storage.update(storage.contract.projects, listOf(column("isReferralSent", "true")), project)
            }
        }
    }

    private fun identify() {
        // Once an eltenixId is stored, no identification request is sent again.
        if (storage.long(storage.contract.deviceIdentifiers, "eltenixId", identifiers) != null) return
        // A profile answer stores no eltenixId, so the next start asks again.
        when (val entry = backend.getCachedEntry(appKey, message(deviceReport()))) {
            is EltenixIds -> storage.update(
                storage.contract.deviceIdentifiers,
                listOf(column("eltenixId", entry.eltenixId), column("crossPlatformEltenixId", entry.crossPlatformEltenixId), column("eltenixIdTimestamp", entry.eltenixIdTimestamp)),
                identifiers
            )
            is UserProfile -> abTestController.updateUserProfile(entry)
            else -> Logger.warning("[Analytics] Identification failed: $entry")
        }
    }

    /**
     * Every request body is the JSON text of the given object, sent as application/json.
     */
    internal fun message(json: JSONObject) = RequestMessage(RequestMessage.JSON, json.toString())

    /** Who is reporting: ids, app, device, screen and advertising ids. */
    internal fun deviceReport(): JSONObject = JSONObject()
        .put("deviceId", deviceId)
        .put("userId", userRepository.string("userId"))
        .put("eltenixId", storage.long(storage.contract.deviceIdentifiers, "eltenixId", identifiers))
        .put("app", toJson(gateway.applicationData.value))
        .put("device", toJson(gateway.deviceConstants.value).put("deviceId", deviceId))
        .put("resolution", toJson(gateway.deviceResolution.value))
        .put("advertising", toJson(gateway.advertisingId.value))
        .put("huawei", toJson(gateway.huaweiToken.value))

    /**
     * Copies every declared field of the data object, private ones included, by reflection, under
     * the field's name.
     */
    private fun toJson(data: Any) = JSONObject().apply {
        data.javaClass.declaredFields.forEach { it.isAccessible = true; put(it.name, it.get(data)) }
    }

    /** Appends an event with its code, time, session and user while tracking is on. */
    internal fun record(code: String, json: JSONObject) {
        // While tracking is off, the event is dropped, and no A/B involvement happens either.
        if (!configManager.trackingAvailable) return
        // These keys overwrite any keys of the same name already in json. Custom and progression
        // values sit under "params" or their own keys, so they do not collide.
        json.put("code", code).put("time", System.currentTimeMillis())
            .put("sessionId", session.getSessionId()).put("userId", userRepository.string("userId"))
        storage.insert(storage.contract.events, listOf(column("userId", userRepository.activeId()), column("code", code), column("eventJson", json.toString())))
        // A/B involvement runs after the row is stored, using the event code alone.
        abTestController.handleEvent(EventObject(code))
    }

    /**
     * The timers are reset so that they follow the new tracking state.
     */
    fun setTracking(enabled: Boolean) {
        configManager.trackingAvailable = enabled
        timers.resetTimers()
    }

    fun removeUsers(users: List<User>) = userRepository.removeUsers(users)

    /**
     * A core exists only after initialize, so the answer is always true.
     */
    override fun isInitialized(callback: (Boolean) -> Unit) = callback(true)

    override fun setTrackingAvailability(enabled: Boolean) {
        if (enabled) EnableTrackingTask(this).invoke() else DisableTrackingTask(this).invoke()
    }

    /**
     * When no level is stored, the level is 1.
     */
    override fun getLevel(): Int = userRepository.long("level")?.toInt() ?: 1

    override fun setLevel(level: Int) = userRepository.set("level", level)

    override fun getCurrentLevel(callback: (Int) -> Unit) = callback(level)

    override fun getTrackingAvailability(callback: (Boolean) -> Unit) = callback(configManager.trackingAvailable)

    /**
     * When no user id is set, the callback gets "".
     */
    override fun getUserId(callback: (String) -> Unit) = callback(userRepository.string("userId") ?: "")

    override fun getDeviceId(callback: (String) -> Unit) = callback(deviceId)

    /** The SHA-256 of the user id, or of the device id while no user id is set. */
    override fun getObfuscatedAccountId(callback: (String) -> Unit) {
        // Hashes the UTF-8 bytes of the user id, or of the device id while no user id is set.
        val digest = MessageDigest.getInstance("SHA-256").digest((userRepository.string("userId") ?: deviceId).toByteArray())
        // Each byte becomes two lowercase hex digits, with a negative byte taken as unsigned; for
        // example -1 gives "ff". The result is 64 characters long.
        callback(digest.joinToString("") { "%02x".format(it) })
    }

    override fun getPreviousUserId(callback: (String) -> Unit) = callback(userRepository.string("previousUserId") ?: "")

    override fun getSdkVersion(callback: (String) -> Unit) = callback(SdkVersion.version)

    override fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) = callback(historyMarker.isRestoreRequired())

    override fun setUserId(userId: String) = userRepository.setUserId(userId)

    override fun replaceUserId(prevUserId: String, userId: String) = userRepository.replaceUserId(prevUserId, userId)

    /**
     * Each key is stored under its utm name; for example, Source becomes "utm_source".
     */
    override fun referrer(properties: Map<DTDReferralProperty, String>) =
        record("rf", JSONObject(properties.mapKeys { it.key.key }))

    override fun setKeyValue(key: String, value: String) = record("up", JSONObject().put(key, value))

    override fun currencyAccrual(currencyName: String, amount: Long, source: String, accrualType: DTDAccrualType) =
        record("ca", JSONObject().put("currency", currencyName).put("amount", amount).put("source", source).put("type", accrualType.name))

    override fun currencyPurchase(currencyName: String, source: String, amount: Long, eventData: EventData) =
        record("ip", JSONObject().put("currency", currencyName).put("source", source).put("amount", amount).put("resources", JSONObject(eventData.data)))

    override fun tutorial(step: Int) = record("tr", JSONObject().put("step", step))

    override fun subscriptionHistory(subscriptions: List<JSONObject>) {
        record("sbsr", JSONObject().put("subscriptions", JSONArray(subscriptions)))
        // The history is marked after the record call, even when tracking is off and the event was
        // dropped.
        historyMarker.mark(true)
    }

    override fun currentBalance(eventData: EventData) = record("cb", JSONObject().put("balance", JSONObject(eventData.data)))

    override fun socialNetworkPost(postData: SocialNetworkPostData) =
        record("sp", JSONObject().put("network", postData.network).put("text", postData.text))

    /**
     * A real-currency payment is stored as "rp"; anything else is stored as "sbs".
     */
    override fun currencyPayment(paymentData: PaymentData, type: CurrencyPaymentType) = record(
        if (type == CurrencyPaymentType.RealCurrencyPayment) "rp" else "sbs",
        JSONObject().put("currency", paymentData.currency).put("price", paymentData.price)
            .put("orderId", paymentData.orderId).put("receipt", paymentData.receipt)
    )

    override fun adImpression(adImpressionData: ValidateAdImpressionData) = record(
        "adrv", JSONObject().put("network", adImpressionData.network).put("revenue", adImpressionData.revenue)
            .put("adUnit", adImpressionData.adUnit).put("placement", adImpressionData.placement)
    )

    override fun levelUp(level: Int, eventData: EventData) {
        setLevel(level)
        // The level is stored before the record call, so it changes even while tracking is off.
        record("lu", JSONObject().put("level", level).put("balance", JSONObject(eventData.data)))
    }

    override fun customEvent(eventName: String, eventParams: Map<String, Any>) =
        record("ce", JSONObject().put("name", eventName).put("params", JSONObject(eventParams)))

    /**
     * A null difficulty or source leaves its key out of the event.
     */
    override fun startProgressionEvent(eventName: String, eventParams: DTDStartProgressionEventParameters) = record(
        "pe", JSONObject().put("name", eventName).put("state", "start")
            .put("difficulty", eventParams.difficulty).put("source", eventParams.source)
    )

    override fun finishProgressionEvent(eventName: String, eventParams: DTDFinishProgressionEventParameters) = record(
        "pe", JSONObject().put("name", eventName).put("state", "finish").put("success", eventParams.isSuccess)
            .put("duration", eventParams.duration).put("spent", JSONObject(eventParams.spent)).put("earned", JSONObject(eventParams.earned))
    )

    override fun socialNetworkConnect(snName: String) = record("sc", JSONObject().put("network", snName))

    override fun sendBufferedEvents() = sender.sendBufferedEvents()

    override fun startActivity() {
        // The session uses the timeout from the applied config, in seconds, with a default of 600.
        session.start(configManager.config.sessionTimeout)
        ScheduleTimersTask(this).invoke()
    }

    /**
     * The session is stopped and the background time saved before the timers stop; the buffered
     * events are sent last.
     */
    override fun stopActivity() {
        session.stop()
        UpdateBackgroundTimeTask(this).invoke()
        timers.stop()
        sendBufferedEvents()
    }
}
