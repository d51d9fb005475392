/*
 * Robolectric tests that start each accessory activity with the extras its callers put in the
 * intent, then check its views through Robolectric shadows. Each test first calls
 * TestBackend.fresh. They cover the image detail page, the browser page, the fullscreen video
 * page, and the close button and exit animation of the two about popups.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import it.nornevel.cubo.accessory_activities.AboutDataShapeActivity;
import it.nornevel.cubo.accessory_activities.AboutLiveVideoActivity;
import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.accessory_activities.FullscreenVideoActivity;
import it.nornevel.cubo.accessory_activities.ImageDetailActivity;

/**
 * The pages that other pages open: image detail, browser, fullscreen video and the about popups.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryActivitiesTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    /**
     * Explicit intent for the given activity class, built on the test application context; callers
     * add the extras.
     */
    private static Intent intent(Class<? extends Activity> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    @Test
    public void imageDetailShowsTheImageAndItsCaption() throws Exception {
        // The image is passed as a file URI string pointing at a stub file in the test tree.
        String image = "file://" + new File("stubs/data/media/101.png").getAbsolutePath();
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class,
                intent(ImageDetailActivity.class).putExtra("image_resource", image).putExtra("caption_resource", "The hall")).setup().get();
        ImageView imageView = activity.findViewById(R.id.image_detail_image);
        // The image is set on the view after setup returns, so the test polls until a drawable
        // exists before checking it.
        TestBackend.waitFor(() -> imageView.getDrawable() != null);
        // The drawable's width of 64 ties the shown image to the stub file.
        assertEquals(64, imageView.getDrawable().getIntrinsicWidth());
        assertEquals("The hall", ((TextView) activity.findViewById(R.id.image_detail_caption)).getText().toString());
    }

    @Test
    public void browserLoadsTheGivenPageUnderItsTitle() {
        // Any started activity can act as the caller; its shadow records the intent that
        // BrowserActivity.start builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(caller, "Privacy policy", "file:///android_asset/privacy_policy.html");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The browser is then built from that exact intent, so the extra keys written by start are
        // the ones the page reads.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) activity.findViewById(R.id.browser_webView)).getLastLoadedUrl());
        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.action_bar_title_textView)).getText().toString());
    }

    @Test
    public void fullscreenVideoPlaysTheStreamFromThePosition() {
        // The position extra is a string, "4200"; the page must turn it into milliseconds before
        // seeking.
        FullscreenVideoActivity activity = Robolectric.buildActivity(FullscreenVideoActivity.class,
                intent(FullscreenVideoActivity.class).putExtra("video_stream_url", "https://video.example/content-url/105")
                        .putExtra("video_position", "4200").putExtra("video_title", "Setting up")).setup().get();
        VideoView videoView = activity.findViewById(R.id.fullscreen_video);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals("https://video.example/content-url/105", video.getVideoURIString());
        // 4200 here shows the page sought to the given position before starting.
        assertEquals(4200, videoView.getCurrentPosition());
        // START means the page called start on the VideoView, not only set its URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aboutPopupsCloseWithTheirCentralButton() {
        Activity dataShape = Robolectric.buildActivity(AboutDataShapeActivity.class).setup().get();
        assertEquals(dataShape.getString(R.string.about_data_shape_title), ((TextView) dataShape.findViewById(R.id.about_title)).getText().toString());
        dataShape.findViewById(R.id.central_close_button).performClick();
        assertTrue(dataShape.isFinishing());
        // The exit animation is the one passed to overridePendingTransition as the popup finishes.
        assertEquals(R.anim.fade_out, shadowOf(dataShape).getPendingTransitionExitAnimationResourceId());

        Activity liveVideo = Robolectric.buildActivity(AboutLiveVideoActivity.class).setup().get();
        liveVideo.findViewById(R.id.central_close_button).performClick();
        assertTrue(liveVideo.isFinishing());
        // the live video popup slides down instead of fading
        assertEquals(R.anim.slide_out_down, shadowOf(liveVideo).getPendingTransitionExitAnimationResourceId());
        // The live video popup is checked only for close behaviour and the presence of its text
        // view.
        assertNotNull(liveVideo.findViewById(R.id.about_text));
    }
}
