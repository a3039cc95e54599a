/*
 * Contract for the analytics back end that the task classes in this package drive. Each task first
 * confirms that the facade holds a core and, for event methods, validates the input. Queries
 * deliver answers through a Function1 callback instead of a return value. Reporting methods take
 * already-checked data, such as PaymentData or ValidateAdImpressionData, and return nothing.
 */
package com.eltenix.analytics.internal.modues.analytics;

import com.eltenix.analytics.external.analytics.DTDAccrualType;
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters;
import com.eltenix.analytics.external.analytics.DTDReferralProperty;
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters;
import com.eltenix.analytics.internal.domain.events.EventData;
import com.eltenix.analytics.internal.domain.events.correncyPayment.CurrencyPaymentType;
import com.eltenix.analytics.internal.validator.PaymentData;
import com.eltenix.analytics.internal.validator.SocialNetworkPostData;
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface AnalyticsCore {
    void isInitialized(@NotNull Function1<? super Boolean, Unit> callback);

    void setTrackingAvailability(boolean enabled);

    /**
     * Returns the level directly, whereas getCurrentLevel delivers it through a callback.
     */
    int getLevel();

    void setLevel(int level);

    void getCurrentLevel(@NotNull Function1<? super Integer, Unit> callback);

    void getTrackingAvailability(@NotNull Function1<? super Boolean, Unit> callback);

    void getUserId(@NotNull Function1<? super String, Unit> callback);

    void getDeviceId(@NotNull Function1<? super String, Unit> callback);

    void getObfuscatedAccountId(@NotNull Function1<? super String, Unit> callback);

    void referrer(@NotNull Map<DTDReferralProperty, String> properties);

    void setKeyValue(@NotNull String key, @NotNull String value);

    void setUserId(@NotNull String userId);

    /**
     * The amount is a long; CurrencyAccrualTask passes its int amount, which Java widens without
     * loss.
     */
    void currencyAccrual(@NotNull String currencyName, long amount, @NotNull String source,
           @NotNull DTDAccrualType accrualType);

    /**
     * The argument order differs from currencyAccrual: source comes before amount here, so
     * positional calls cannot be copied between the two.
     */
    void currencyPurchase(@NotNull String currencyName, @NotNull String source, long amount,
           @NotNull EventData eventData);

    void tutorial(int step);

    void subscriptionHistory(@NotNull List<? extends JSONObject> subscriptions);

    void currentBalance(@NotNull EventData eventData);

    void socialNetworkPost(@NotNull SocialNetworkPostData postData);

    /**
     * One entry point serves both payment kinds; CurrencyPaymentTask passes it the same type value
     * whose ordinal (0 or 1) it branched on.
     */
    void currencyPayment(@NotNull PaymentData paymentData, @NotNull CurrencyPaymentType type);

    void adImpression(@NotNull ValidateAdImpressionData adImpressionData);

    void levelUp(int level, @NotNull EventData eventData);

    // customEvent:
    void customEvent(@NotNull String eventName,
           @NotNull Map<String, ? extends Object> eventParams);

    // startProgressionEvent:
    void startProgressionEvent(@NotNull String eventName,
           @NotNull DTDStartProgressionEventParameters eventParams);

    // finishProgressionEvent:
    void finishProgressionEvent(@NotNull String eventName,
           @NotNull DTDFinishProgressionEventParameters eventParams);

    // socialNetworkConnect:
    void socialNetworkConnect(@NotNull String snName);

    void getPreviousUserId(@NotNull Function1<? super String, Unit> callback);

    void sendBufferedEvents();

    void startActivity();

    void stopActivity();

    void getSdkVersion(@NotNull Function1<? super String, Unit> callback);

    void isRestoreTransactionHistoryRequired(@NotNull Function1<? super Boolean, Unit> callback);

    /**
     * Takes both the previous and the new id, unlike setUserId, which takes only the new one.
     */
    void replaceUserId(@NotNull String prevUserId, @NotNull String userId);

}
