// Stand-in for the sign-in service's error (no registry serves it).
package com.gigya.android.sdk.network;

public class GigyaError {

    private final String localizedMessage;

    public GigyaError(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
