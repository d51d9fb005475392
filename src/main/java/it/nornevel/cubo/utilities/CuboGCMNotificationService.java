package it.nornevel.cubo.utilities;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Used to receive data messages and notification messages sent through FCM.
 */
public class CuboGCMNotificationService extends FirebaseMessagingService
{
    // Constants
    private static final String TAG = CuboGCMNotificationService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Messages are only logged; no notification is built here.
        super.onMessageReceived(remoteMessage);
        // logging of the message
        Log.d(TAG, "Received message: " + remoteMessage.toString());
    }

}
