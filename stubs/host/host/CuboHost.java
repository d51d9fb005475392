// Stand-in for the Android device that hosts the app: it starts the backend stand-in with the
// sample data, then runs the app under Robolectric. It launches LoginActivity and then every
// activity the app itself starts, taps the given view ids in order ("id:2" the second one shown, "back" presses Back), and after
// each step prints the visible texts and writes a PNG to target/screens/.
// Run: bash stubs/start [view id ...]
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

import backend.CuboBackend;
import it.nornevel.cubo.activites.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CuboHost {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int step;

    public static void main(String[] args) {
        System.setProperty("cubo.host.taps", String.join(" ", args));
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(CuboHost.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("cubo.api.url", "http://127.0.0.1:" + port + "/");
        CuboBackend backend = new CuboBackend(port, new File(System.getProperty("cubo.data", "stubs/data")));
        try {
            // The device creates the content providers of the manifest when the app starts ...
            Application app = RuntimeEnvironment.getApplication();
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // ... and decodes any audio or video file as one minute long.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            stack.push(Robolectric.buildActivity(LoginActivity.class).setup());
            requestCodes.push(-1);
            settle();
            show("start");
            for (String tap : System.getProperty("cubo.host.taps", "").trim().split("\\s+")) {
                if (tap.isEmpty()) continue;
                if (tap.equals("back")) {
                    current().onBackPressed();
                } else {
                    click(tap);
                }
                settle();
                show(tap);
            }
        } finally {
            backend.stop();
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    /**
     * Taps the middle of the view as a finger would, so the touch goes to whatever is clickable
     * there.
     */
    private void click(String tap) {
        // "id:2" taps the second view shown with that id, as in the rows of a list
        String idName = tap.split(":")[0];
        int nth = tap.contains(":") ? Integer.parseInt(tap.split(":")[1]) : 1;
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        findShown(root, id(idName), found);
        if (found.size() < nth) {
            throw new AssertionError("No visible view " + tap + " on " + current().getClass().getSimpleName());
        }
        View view = found.get(nth - 1);
        // the user scrolls until the view is on the screen
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void findShown(View view, int id, List<View> found) {
        if (!view.isShown()) return;
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findShown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private int id(String name) {
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        return id != 0 ? id : current().getResources().getIdentifier(name, "id", "android");
    }

    /**
     * Runs the main thread and waits for background tasks, then follows the activities the app
     * started or finished.
     */
    private void settle() throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = tasks.getTaskCount() > tasks.getCompletedTaskCount();
            ShadowActivity shadow = shadowOf(current());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult != null) {
                start(forResult.intent, forResult.requestCode);
                i = 0;
            } else if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> finished = stack.pop();
                int requestCode = requestCodes.pop();
                finished.pause().stop().destroy();
                if (requestCode >= 0) {
                    shadowOf(current()).receiveResult(finished.getIntent(),
                            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                }
                ((ActivityController<?>) stack.peek()).restart().resume();
                i = 0;
            } else if (!busy && i >= 6) {
                return;
            }
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Activity previous = current();
        boolean replaces = previous.isFinishing();
        ActivityController<? extends Activity> next;
        try {
            next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException | NullPointerException e) {
            // An intent that names no class of this app is only printed and the current page stays
            // open, where a device would hand it to another app that handles it.
            System.out.println("-- outside the app: " + intent);
            return;
        }
        stack.peek().pause().stop();
        if (replaces) {
            stack.pop().destroy();
            requestCodes.pop();
        }
        stack.push(next.setup());
        requestCodes.push(requestCode);
        show("opening it");
    }

    private void show(String action) throws Exception {
        step++;
        Activity activity = current();
        System.out.println("== " + step + " after " + action + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("   (dialog)");
        }
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
