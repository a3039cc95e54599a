/*
 * Validates public call arguments before they become events. Each validate method checks its
 * conditions in order in a when. The first condition that fails logs a warning and yields null. On
 * success the method returns either the input itself or a small data class holding the checked,
 * non-null values.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.EventData
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Checks the arguments of each public call; every check returns null, and logs why, on bad input.
 */
object ValidatorRules {
    /**
     * Holds a currency accrual's checked name and source; the amount is checked but not kept here.
     */
    data class ValidCurrencyAccrual(val currencyName: String, val source: String)
    data class ValidCustomEvent(val name: String, val params: Map<String, Any>)
    data class ValidFinishProgressionEvent(val eventName: String, val parameters: DTDFinishProgressionEventParameters)
    /**
     * The previous and new user ids, both trimmed and known to differ.
     */
    data class UsersId(val prevUserName: String, val userName: String)

    /**
     * Logs "method: why" as a warning and returns null typed as whatever the caller's branch
     * needs, so it can end any when.
     */
    private fun <T> reject(method: String, why: String): T? {
        Logger.warning("$method: $why")
        return null
    }

    private fun blank(value: String?) = value.isNullOrBlank()

    /**
     * True when every key is non-blank and every value is non-null. An empty map passes, since all
     * is true for no entries.
     */
    private fun amountsValid(data: Map<String, Long?>) = data.all { !it.key.isBlank() && it.value != null }

    /**
     * NaN fails the revenue check as well as values below zero, while zero passes. The !! cannot
     * throw because blank already rejected null.
     */
    fun validateAdImpression(network: String?, revenue: Double, adUnit: String?, placement: String?): ValidateAdImpressionData? = when {
        blank(network) -> reject("AdImpression", "the network is empty")
        blank(adUnit) -> reject("AdImpression", "the ad unit is empty")
        revenue.isNaN() || revenue < 0 -> reject("AdImpression", "the revenue $revenue is negative")
        else -> ValidateAdImpressionData(network!!, revenue, adUnit!!, placement)
    }

    /**
     * The amount only has to be zero or more and is not part of the result.
     */
    fun validateCurrencyAccrual(currencyName: String?, amount: Long, source: String?): ValidCurrencyAccrual? = when {
        blank(currencyName) -> reject("CurrencyAccrual", "the currency name is empty")
        blank(source) -> reject("CurrencyAccrual", "the source is empty")
        amount < 0 -> reject("CurrencyAccrual", "the amount $amount is negative")
        else -> ValidCurrencyAccrual(currencyName!!, source!!)
    }

    /**
     * method is the name the warning is logged under. The price is checked like revenue: NaN and
     * negatives fail, and zero passes.
     */
    fun validateCurrencyPayment(method: String, currency: String?, price: Double, orderId: String?, receipt: String?): PaymentData? = when {
        blank(currency) -> reject(method, "the currency is empty")
        blank(orderId) -> reject(method, "the order id is empty")
        price.isNaN() || price < 0 -> reject(method, "the price $price is negative")
        else -> PaymentData(currency!!, price, orderId!!, receipt)
    }

    /**
     * The empty check comes first because amountsValid alone lets an empty balance pass.
     */
    fun validateCurrentBalance(eventData: EventData): EventData? = when {
        eventData.data.isEmpty() -> reject("CurrentBalance", "the balance is empty")
        !amountsValid(eventData.data) -> reject("CurrentBalance", "a currency has no name or no amount")
        else -> eventData
    }

    /**
     * Parameter values are not checked, only that no key is blank.
     */
    fun validateCustomEvent(name: String?, params: Map<String, Any>): ValidCustomEvent? = when {
        blank(name) -> reject("CustomEvent", "the event name is empty")
        params.keys.any { it.isBlank() } -> reject("CustomEvent", "a parameter has an empty name")
        else -> ValidCustomEvent(name!!, params)
    }

    /**
     * A null difficulty counts as 0 and passes.
     */
    fun validateStartProgressionEvent(name: String?, params: DTDStartProgressionEventParameters): DTDStartProgressionEventParameters? = when {
        blank(name) -> reject("StartProgressionEvent", "the event name is empty")
        (params.difficulty ?: 0) < 0 -> reject("StartProgressionEvent", "the difficulty is negative")
        else -> params
    }

    /**
     * A null duration counts as 0. spent and earned may be empty, but every entry needs a name and
     * an amount.
     */
    fun validateFinishProgressionEvent(name: String?, params: DTDFinishProgressionEventParameters): ValidFinishProgressionEvent? = when {
        blank(name) -> reject("FinishProgressionEvent", "the event name is empty")
        (params.duration ?: 0) < 0 -> reject("FinishProgressionEvent", "the duration is negative")
        !amountsValid(params.spent) || !amountsValid(params.earned) -> reject("FinishProgressionEvent", "a resource has no name or no amount")
        else -> ValidFinishProgressionEvent(name!!, params)
    }

    /**
     * The level must lie in 1..Int.MAX_VALUE - 1. inInterval logs its own warning, so this branch
     * returns null without reject. An empty data map passes.
     */
    fun validateLevelUp(level: Int, eventData: EventData): EventData? = when {
        !Validator.inInterval("LevelUp", "The level argument value", level, 1, Int.MAX_VALUE - 1) -> null
        !amountsValid(eventData.data) -> reject("LevelUp", "a currency has no name or no amount")
        else -> eventData
    }

    /**
     * Null and blank values are dropped, so a property with "x" and one with "" leave only the
     * first. A null map, or one left empty, is rejected.
     */
    fun validateReferrer(referrer: Map<DTDReferralProperty, String?>?): Map<DTDReferralProperty, String>? {
        // The cast only narrows the value type to String, which the filter has already made hold.
        @Suppress("UNCHECKED_CAST")
        val values = referrer?.filterValues { !it.isNullOrBlank() } as Map<DTDReferralProperty, String>?
        return if (values.isNullOrEmpty()) reject("Referrer", "no referral property has a value") else values
    }

    /**
     * The blank check runs first, then the id is trimmed: " bob " becomes "bob".
     */
    fun validateUserId(method: String, userId: String?): String? =
        if (blank(userId)) reject(method, "the user id is empty") else userId!!.trim()

    fun validateReplaceUserId(method: String, prevUserName: String?, userName: String?): UsersId? {
        val prev = validateUserId(method, prevUserName) ?: return null
        val next = validateUserId(method, userName) ?: return null
        // Ids are compared after trimming, so "bob" and " bob" count as the same id and are
        // rejected.
        return if (prev == next) reject(method, "the two user ids are the same") else UsersId(prev, next)
    }

    /**
     * Returns the network's name, rejecting a null network or a blank name.
     */
    fun validateSocialNetworkConnect(network: DTDSocialNetwork?): String? =
        if (blank(network?.name)) reject("SocialNetworkConnect", "the network name is empty") else network!!.name

    fun validateSocialNetworkPost(network: DTDSocialNetwork?, text: String?): SocialNetworkPostData? = when {
        blank(network?.name) -> reject("SocialNetworkPost", "the network name is empty")
        blank(text) -> reject("SocialNetworkPost", "the post text is empty")
        else -> SocialNetworkPostData(network!!.name, text!!)
    }

    /**
     * Each entry must parse as a JSON object. A null entry is parsed as an empty string, which
     * throws, so it rejects the whole history like any malformed entry.
     */
    fun validateSubscriptionHistory(subscriptions: List<String?>?): List<JSONObject>? {
        if (subscriptions.isNullOrEmpty()) return reject("SubscriptionHistory", "the history is empty")
        return try {
            subscriptions.map { JSONObject(it ?: "") }
        } catch (e: JSONException) {
            reject("SubscriptionHistory", "an entry is not a JSON object")
        }
    }

    /**
     * Step 0 passes; only negative steps are rejected.
     */
    fun validateTutorial(step: Int): Int? = if (step < 0) reject("Tutorial", "the step $step is negative") else step

    fun notifyThatMethodExecutionWasCanceled(method: String) {
        Logger.warning("$method: the call was canceled")
    }
}
