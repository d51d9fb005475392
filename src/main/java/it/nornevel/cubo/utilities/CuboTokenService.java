package it.nornevel.cubo.utilities;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Invoked every time a refresh of the FCM token must be performed.
 */
public class CuboTokenService extends FirebaseInstanceIdService
{

    @Override
    public void onTokenRefresh()
    {
        // The token is only logged and is not sent anywhere from here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("CuboTokenService", "Refreshed token: " + refreshedToken);
    }

}
