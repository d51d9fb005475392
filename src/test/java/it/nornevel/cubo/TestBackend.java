package it.nornevel.cubo;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.CuboBackend;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.DownloadActivity;
import it.nornevel.cubo.activites.MultiExhibitionMainActivity;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one per test run, on a free port of 127.0.0.1 chosen before
 * the app first reads cubo.api.url; the sample account signs in. Robolectric gives each test a new
 * application and files folder but keeps static state, so fresh() drops what the app and
 * FileProvider cache in statics.
 */
public final class TestBackend {

    private static CuboBackend backend;
    private static int port;

    public static synchronized void start() throws IOException {
        if (backend == null) {
            if (port == 0) {
                // The port is chosen and the properties are set only once per run. After stop(),
                // the backend comes back on the same port, so the address already in cubo.api.url
                // still reaches it.
                try (ServerSocket socket = new ServerSocket(0)) {
                    // Port 0 lets the system pick a free port. The socket is closed at once so the
                    // backend can bind that port.
                    port = socket.getLocalPort();
                }
                System.setProperty("cubo.api.url", "http://127.0.0.1:" + port + "/");
                System.setProperty("gigya.account", "stubs/data/account.json");
            }
            backend = new CuboBackend(port, new File("stubs/data"));
        }
        // Every media source reports 60000 ms, one minute, and prepares with no delay.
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
        // Dropping the singleton makes getInstance() build it again on this test's application
        // instead of the last one.
        Field settings = UserSettings.class.getDeclaredField("sUserSettings");
        settings.setAccessible(true);
        settings.set(null, null);
        StorageUtilities.getFileList().clear();
        // FileProvider keeps its paths per authority in a static cache, which still points at the
        // previous test's files folder.
        Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
        // Each test starts on the first exhibition with autocycling on.
        CuboBaseActivity.selectedExhibitionIndex = 0;
        Field autocycling = MultiExhibitionMainActivity.class.getDeclaredField("mIsAutocycling");
        autocycling.setAccessible(true);
        autocycling.set(null, true);
        // The statics are cleared first, so the providers of this application start without the
        // previous test's state.
        startProviders();
        start();
    }

    /**
     * Creates the content providers of the manifest, as a device does when the app starts.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Opens the page that the given one started last, as the device would, and lets it load.
     */
    public static <T extends Activity> T next(Activity from, Class<T> page) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity() takes the intent off the queue. When no page was started, the
        // message reads "not null".
        if (intent == null || !intent.getComponent().getClassName().equals(page.getName())) {
            throw new AssertionError("Expected " + page.getSimpleName() + " to be opened, not " + intent);
        }
        return open(page, intent);
    }

    public static <T extends Activity> T open(Class<T> page, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Waits for the background tasks of the app, then runs what they posted to the main thread.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Tasks still queued count in getTaskCount(), so this waits for them too.
        // ThreadPoolExecutor gives both counts only as approximations.
        waitFor(() -> tasks.getTaskCount() == tasks.getCompletedTaskCount());
        // Six rounds of 50 ms give 300 ms after the tasks end, so what they posted, and what that
        // posts in turn, gets run.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the download as the app does after the login, and waits until it has opened the home.
     */
    public static void download() throws Exception {
        fresh();
        Activity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(activity::isFinishing);
        // waitFor() also returns after its ten seconds with the condition still false, so it is
        // checked again here.
        if (!activity.isFinishing()) {
            throw new AssertionError("The download did not finish");
        }
        // The home that the download opened is taken off the queue, so a later next() sees only
        // pages started after it.
        shadowOf(activity).getNextStartedActivity();
        settle();
    }

    public static String text(Activity activity, int id) {
        // The id must be on the page and belong to a TextView, or this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds, for at most
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. idleFor() moves the looper clock by the same
        // 50 ms that were slept.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Runs what is due now, even when the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
