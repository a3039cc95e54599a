/*
 * Runs one install referrer lookup and turns its result into referral properties. start wires the
 * holder, this callback and a listener around ReferrerStateHandler. The lateinit listener must be
 * set before connect or endConnection use it. A ReferrerData result is parsed into properties; any
 * other result is only logged.
 */
package com.eltenix.analytics.internal.platform.repository.playservice

import android.content.Context
import android.net.Uri
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.repository.RepositoryReferrerListener

/**
 * Receives the lookup's outcome: referrer data become the referral properties of its utm query,
 * handed to onReferrer; every other state is logged.
 */
internal class ReferrerStateCallback(
    private val clientHolder: ReferrerClientHolder,
    private val onReferrer: (Map<DTDReferralProperty, String>) -> Unit
) {
    lateinit var listener: ReferrerListener

    fun onReferrerState(state: ReferrerState) {
        if (state !is ReferrerState.ReferrerData) {
            Logger.info("[Referrer] No install referrer: ${state.javaClass.simpleName}")
            return
        }
        // Prefixing "?" lets Uri read the raw referrer as a query. For example,
        // "utm_source=a&utm_medium=b" makes getQueryParameter("utm_source") return "a". Properties
        // whose key is absent are left out of the map.
        val query = Uri.parse("?" + state.installReferrer)
        onReferrer(DTDReferralProperty.values().mapNotNull { property ->
            query.getQueryParameter(property.key)?.let { property to it }
        }.toMap())
    }

    fun endConnection() = clientHolder.disconnect(listener)

    companion object {
        /** Starts one lookup. */
        fun start(context: Context, onReferrer: (Map<DTDReferralProperty, String>) -> Unit) {
            val holder = ReferrerClientHolder(context)
            val callback = ReferrerStateCallback(holder, onReferrer)
            callback.listener = RepositoryReferrerListener(ReferrerStateHandler(callback, ReferrerQueueHolder()))
            holder.connect(callback.listener)
        }
    }
}
