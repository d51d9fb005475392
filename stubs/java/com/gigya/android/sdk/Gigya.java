// Stand-in for the sign-in service's client (no registry serves it): a provider login succeeds
// with the account of the person who signs in, read as JSON from the file named by the system
// property gigya.account; logout clears the session. It reaches no server.
package com.gigya.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.gigya.android.sdk.network.GigyaError;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class Gigya<T> {

    private static final Map<Class<?>, Gigya<?>> instances = new HashMap<>();

    private final Class<T> accountClass;
    private T account;

    private Gigya(Class<T> accountClass) {
        this.accountClass = accountClass;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> Gigya<V> getInstance(Class<V> accountClass) {
        Gigya<V> gigya = (Gigya<V>) instances.get(accountClass);
        if (gigya == null) {
            gigya = new Gigya<>(accountClass);
            instances.put(accountClass, gigya);
        }
        return gigya;
    }

    /**
     * Logs in with the provider and answers on the main thread with the account, as the provider's
     * flow would.
     */
    public void login(String provider, Map<String, Object> params, final GigyaLoginCallback<T> callback) {
        // Provider and params are ignored: every provider signs in the same account, read anew
        // from the file on each login.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String path = System.getProperty("gigya.account");
                if (path == null) {
                    callback.onError(new GigyaError("No account: the system property gigya.account is not set"));
                    return;
                }
                try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                    account = new Gson().fromJson(reader, accountClass);
                } catch (IOException | RuntimeException e) {
                    callback.onError(new GigyaError(e.toString()));
                    return;
                }
                callback.onSuccess(account);
            }
        });
    }

    public void logout() {
        account = null;
    }
}
