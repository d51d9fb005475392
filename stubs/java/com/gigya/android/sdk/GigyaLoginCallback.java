// Stand-in for the sign-in service's login callback (no registry serves it).
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaLoginCallback<T> {

    public abstract void onSuccess(T account);

    public abstract void onError(GigyaError error);

    public void onOperationCanceled() {
    }
}
