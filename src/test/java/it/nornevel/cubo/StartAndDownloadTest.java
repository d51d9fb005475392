/*
 * Runs the start of the app under Robolectric against TestBackend. It covers the login page and
 * DownloadActivity in three cases: backend reachable, data stored with the backend stopped, and
 * nothing stored with the backend stopped. Each DownloadActivity test waits with
 * TestBackend.waitFor until the activity finishes or shows its error. It then reads UserSettings
 * and the files folder for what was stored. Tests that stop the backend start it again in finally,
 * so a failed assertion does not leave it off for the next test.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.accessory_activities.DownloadActivity;
import it.nornevel.cubo.activites.LoginActivity;
import it.nornevel.cubo.activites.MultiExhibitionMainActivity;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Jobs 1 and 2: the login opens the download, which stores everything and opens the home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndDownloadTest {

    @Test
    public void providerLoginOpensTheDownloadAndPrivacyTheBrowser() throws Exception {
        TestBackend.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Finishing does not happen within performClick, so waitFor polls for it before the
        // started intent is read.
        login.findViewById(R.id.loginActivity_googleLoginButton).performClick();
        TestBackend.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(DownloadActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A second LoginActivity is built because the first one is already finishing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.loginActivity_privacyPolicyLabel).performClick();
        Intent browser = shadowOf(again).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy_policy.html", browser.getStringExtra("url"));
        // Back leaves the app for the home screen, as from a root page
        again.onBackPressed();
        // Back starts a HOME intent instead of finishing, so the login page stays alive under the
        // launcher.
        assertTrue(shadowOf(again).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(again.isFinishing());
    }

    @Test
    public void downloadStoresEverythingAndOpensTheHome() throws Exception {
        TestBackend.fresh();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TestBackend.waitFor(activity::isFinishing);
        assertEquals(MultiExhibitionMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserSettings settings = UserSettings.getInstance(activity);
        List<Exhibition> exhibitions = settings.getExhibitionsList();
        assertEquals(2, exhibitions.size());
        // Exhibition 1 is both the current and the last loaded exhibition after a fresh download.
        assertEquals(Integer.valueOf(1), settings.getExhibition().getId());
        assertEquals(Integer.valueOf(1), settings.getLastExhibitionLoaded().getId());
        // media of every exhibition are on disk, videos are streamed instead
        File files = activity.getFilesDir();
        // Files are named by media id and extension in the files folder; png and wav media are
        // stored here.
        assertTrue(new File(files, "122.png").exists() && new File(files, "221.png").exists() && new File(files, "123.wav").exists());
        assertFalse(new File(files, "105.mp4").exists());
        // data shapes are averages of the stored emotions, for the artworks of every exhibition;
        // the exhibition shape is the last exhibition's
        assertEquals(20f, settings.getArtworkGeneralDataShapes().getDataShapes().get(24).getEmotion().getHappiness(), 0.01f);
        assertEquals(70f, settings.getArtworkGeneralDataShapes().getDataShapes().get(21).getEmotion().getHappiness(), 0.01f);
        assertEquals(24, settings.getExhibitionDataShape().getDataShapeData().getEmotion().getArtworkId());
        // the art space with its downloaded gallery, and the settings of each exhibition
        SpazioArte space = settings.getSpaziArte().get(0);
        assertEquals(2, space.getImages().size());
        assertTrue(space.getImages().get(0).exists());
        // Settings are kept per exhibition id: 2 hides its curator while 1 carries a streaming id.
        assertFalse(settings.getExhibitionsSettingsMap().getSettingsForExhibitionId("2").is_curator_shown);
        assertEquals("cubo-live-01", settings.getExhibitionsSettingsMap().getSettingsForExhibitionId("1").getStreaming().getUrlId());
    }

    @Test
    public void storedExhibitionsOpenWhenTheBackendIsUnreachable() throws Exception {
        // download() first stores a full set, so the DownloadActivity below has data to fall back
        // on once stop() makes the backend unreachable.
        TestBackend.download();
        TestBackend.stop();
        try {
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            TestBackend.waitFor(activity::isFinishing);
            // Even offline, the activity finishes and opens the home with both stored exhibitions,
            // their media and their settings.
            assertEquals(MultiExhibitionMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            UserSettings settings = UserSettings.getInstance(activity);
            assertEquals(2, settings.getExhibitionsList().size());
            assertTrue(new File(activity.getFilesDir(), "122.png").exists());
            assertEquals("cubo-live-01", settings.getExhibitionsSettingsMap().getSettingsForExhibitionId("1").getStreaming().getUrlId());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void unreachableBackendIsToldAndOpensNothing() throws Exception {
        TestBackend.fresh();
        TestBackend.stop();
        // on a device an exception left on a background thread ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler so a background exception is recorded instead of ending the
        // run; the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            TextView message = activity.findViewById(R.id.download_message);
            // Waits until the message view shows the download error string, then settles so any
            // late work still shows up in the checks below.
            TestBackend.waitFor(() -> message.getText().toString().equals(activity.getString(R.string.download_error)));
            TestBackend.settle();
            assertEquals(activity.getString(R.string.download_error), message.getText().toString());
            assertFalse(activity.isFinishing());
            // null means the activity started nothing, so neither the home nor the login page
            // opened.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Putting the list in the message shows any recorded exceptions when this assertion
            // fails.
            assertTrue("crashed: " + crashes, crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            TestBackend.start();
        }
    }
}
