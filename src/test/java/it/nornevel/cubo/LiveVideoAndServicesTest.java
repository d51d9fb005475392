/*
 * Checks the live video page, the two Firebase messaging services and the analytics holder under
 * Robolectric. The live page is opened after TestBackend.download(). The services are built with
 * Robolectric.buildService, and their effect is seen only through log lines that logged scans for.
 * The analytics test opens no page and reads a private static field by reflection.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import it.nornevel.cubo.accessory_activities.AboutLiveVideoActivity;
import it.nornevel.cubo.activites.LiveVideoActivity;
import it.nornevel.cubo.utilities.CuboGCMNotificationService;
import it.nornevel.cubo.utilities.CuboTokenService;
import it.nornevel.cubo.utilities.FirebaseUtilities;

/**
 * Jobs 13, 17 and 18: the live video page, the push and token services, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAndServicesTest {

    /**
     * True when any message logged under the tag starts with the prefix; ShadowLog only holds what
     * was logged during the current test.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    @Test
    public void liveVideoFollowsTheStreamingSettings() throws Exception {
        TestBackend.download();
        LiveVideoActivity page = TestBackend.open(LiveVideoActivity.class, null);
        // turned back by the configured 90 degrees, with the rec gif and the info button
        assertEquals(270, ((RotateLayout) page.findViewById(R.id.live_video_rotating_layout)).getAngle());
        View rec = page.findViewById(R.id.live_video_rec_icon);
        assertEquals(View.VISIBLE, rec.getVisibility());
        // A non-null animation shows that the rec icon was set animating, not only made visible.
        assertNotNull(rec.getAnimation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.action_bar_filter_imageButton).getVisibility());
        page.findViewById(R.id.action_bar_filter_imageButton).performClick();
        TestBackend.next(page, AboutLiveVideoActivity.class);
    }

    @Test
    public void pushMessageAndTokenRefreshRunTheirCallbacks() throws Exception {
        TestBackend.fresh();
        Bundle message = new Bundle();
        // RemoteMessage reads its fields from this Bundle; google.message_id gives it an id and
        // body is the text the service receives.
        message.putString("google.message_id", "m1");
        message.putString("body", "The carillon starts at six");
        // onMessageReceived is called directly on the created service, so no messaging connection
        // is needed.
        Robolectric.buildService(CuboGCMNotificationService.class).create().get().onMessageReceived(new RemoteMessage(message));
        assertTrue(logged("CuboGCMNotificationService", "Received message"));

        // startCommand(0, 1) delivers the intent with no flags and start id 1, as Android does
        // when the service is started.
        Robolectric.buildService(CuboTokenService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertTrue(logged("CuboTokenService", "Refreshed token"));
    }

    @Test
    public void analyticsIsReadyBeforeAnyPage() throws Exception {
        // The field is private and static, so it is made accessible and then read with a null
        // instance.
        Field instance = FirebaseUtilities.class.getDeclaredField("mFirebaseAnalyticsInstance");
        instance.setAccessible(true);
        // assertSame proves the field holds the very instance FirebaseAnalytics.getInstance gives
        // for the application, although no activity is built in this test.
        assertSame(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()), instance.get(null));
        // every section's event goes to it without failing
        FirebaseUtilities.openSectionExhibition();
        FirebaseUtilities.openSectionArtworks();
        FirebaseUtilities.openSectionArtist();
        FirebaseUtilities.openSectionDataShapes();
        FirebaseUtilities.openSectionSpazioArte();
        FirebaseUtilities.openSectionCuboInfo();
        // The test passes when none of these calls throws; nothing is asserted about the events
        // themselves.
        FirebaseUtilities.openArtwork(21, "Blue field");
    }
}
