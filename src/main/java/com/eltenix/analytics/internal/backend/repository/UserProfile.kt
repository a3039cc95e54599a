/*
 * Mutable user profile result in which every field is nullable and defaults to null, so a partly
 * filled profile can be held.
 */
package com.eltenix.analytics.internal.backend.repository

data class UserProfile(
    var created: Long? = null,
    var isNewUser: Boolean? = null,
    var firstVersion: String? = null,
    var payingCapacity: Long? = null,
    var paymentsCount: Long? = null,
    var paymentsSum: Double? = null,
    var subscriptionPaymentsCount: Long? = null,
    var subscriptionPaymentsSum: Double? = null,
    var subscriptionStatus: Long? = null,
    var channel: Long? = null,
    var campaign: Long? = null
) : BackendUserData() {
    /**
     * Only fields that are set are printed, one tab-indented "name: value" line each in
     * declaration order; for example, created=5 and channel=2 print exactly two lines.
     */
    override fun toString(): String {
        val stringBuilder = StringBuffer()
        created?.let { stringBuilder.append("\tcreated: $created\n") }
        isNewUser?.let { stringBuilder.append("\tisNewUser: $isNewUser\n") }
        firstVersion?.let { stringBuilder.append("\tfirstVersion: $firstVersion\n") }
        payingCapacity?.let { stringBuilder.append("\tpayingCapacity: $payingCapacity\n") }
        paymentsCount?.let { stringBuilder.append("\tpaymentsCount: $paymentsCount\n") }
        paymentsSum?.let { stringBuilder.append("\tpaymentsSum: $paymentsSum\n") }
        subscriptionPaymentsCount?.let { stringBuilder.append("\tsubscriptionPaymentsCount: $subscriptionPaymentsCount\n") }
        subscriptionPaymentsSum?.let { stringBuilder.append("\tsubscriptionPaymentsSum: $subscriptionPaymentsSum\n") }
        subscriptionStatus?.let { stringBuilder.append("\tsubscriptionStatus: $subscriptionStatus\n") }
        channel?.let { stringBuilder.append("\tchannel: $channel\n") }
        campaign?.let { stringBuilder.append("\tcampaign: $campaign\n") }
        // With every field null the buffer stays empty, so this fixed text is returned instead of
        // an empty string.
        return if (stringBuilder.isNullOrEmpty()) "Empty failed"
        else stringBuilder.toString()
    }
}
