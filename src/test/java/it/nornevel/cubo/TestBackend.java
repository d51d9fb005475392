package it.nornevel.cubo;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.CuboBackend;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.DownloadActivity;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one per test run, on a free port of 127.0.0.1 chosen before
 * the app first reads cubo.api.url. Robolectric gives each test a new application but keeps the
 * app's static state, so fresh() drops what the app caches in statics.
 */
public final class TestBackend {

    private static CuboBackend backend;
    private static int port;

    public static synchronized void start() throws IOException {
        if (backend == null) {
            if (port == 0) {
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                System.setProperty("cubo.api.url", "http://127.0.0.1:" + port + "/");
            }
            backend = new CuboBackend(port, new File("stubs/data"));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static synchronized void stop() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /**
     * Starts the backend with an app that has stored nothing yet.
     */
    public static void fresh() throws Exception {
        Field settings = UserSettings.class.getDeclaredField("sUserSettings");
        settings.setAccessible(true);
        settings.set(null, null);
        StorageUtilities.getFileList().clear();
        CuboBaseActivity.selectedExhibitionIndex = 0;
        start();
    }

    /**
     * Runs the download as the app does after the login, and waits until it has opened the home.
     */
    public static void download() throws Exception {
        fresh();
        Activity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(activity::isFinishing);
        if (!activity.isFinishing()) {
            throw new AssertionError("The download did not finish");
        }
        shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds, for at most
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
