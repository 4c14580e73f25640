/* Stand-in for the Play Install Referrer library (an app-store service, not served here):
   no store answers, so every connection is told that the service is unavailable. */
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {

    public static final int SERVICE_UNAVAILABLE = 1;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
