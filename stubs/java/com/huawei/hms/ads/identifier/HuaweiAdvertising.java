// Stand-in for the Huawei Mobile Services advertising-id client, an ad service that isn't served
// here. It answers as a device without Huawei Mobile Services does: no id, and the reason.
package com.huawei.hms.ads.identifier;

import android.content.Context;

public final class HuaweiAdvertising {
    public HuaweiAdvertising(Context context) {
    }

    public Token getToken() {
        return new Token(null, false, "Huawei Mobile Services are not available on this device");
    }

    public static final class Token {
        private final String tokenId;
        private final boolean limitAdTracking;
        private final String exception;

        Token(String tokenId, boolean limitAdTracking, String exception) {
            this.tokenId = tokenId;
            this.limitAdTracking = limitAdTracking;
            this.exception = exception;
        }

        public String getTokenId() {
            return tokenId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }

        public String getException() {
            return exception;
        }
    }
}
