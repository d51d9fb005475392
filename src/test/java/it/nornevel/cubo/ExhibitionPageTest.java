/*
 * Robolectric tests for the exhibition page. They cover its texts and the contents chosen by the
 * saved filters, and the filters page with the result and popup it returns to. They also cover the
 * audio guide's play, pause, progress and player release, and the inline video that opens
 * fullscreen at its current position. Filters saved through UserSettings are read when the page is
 * built, so tests save them before opening or rebuilding it.
 */
package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;

import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.accessory_activities.FullscreenVideoActivity;
import it.nornevel.cubo.accessory_activities.ImageDetailActivity;
import it.nornevel.cubo.activites.FiltroActivity;
import it.nornevel.cubo.activites.MostraActivity;
import it.nornevel.cubo.custom_views.CuboAudioGuideView;
import it.nornevel.cubo.custom_views.CuboImageWithCaption;
import it.nornevel.cubo.custom_views.CuboSeparator;
import it.nornevel.cubo.custom_views.CuboVideoWithCaption;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Jobs 5, 6, 15 and 16: the exhibition page with its contents, the filters that choose them, the
 * audio guide and the videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionPageTest {

    /**
     * Returns the first direct child of the given type and fails the test if none exists.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /**
     * Resource id the view's drawable was created from, as recorded by Robolectric's shadow.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exhibitionPageShowsItsTextsAndTheContentsTheFiltersAllow() throws Exception {
        TestBackend.download();
        MostraActivity page = TestBackend.open(MostraActivity.class, null);
        assertEquals("Shapes of colour", text(page, R.id.mostra_titleText));
        assertEquals("Painting and light", text(page, R.id.mostra_subtitleText));
        assertEquals("October 15 - December 20", text(page, R.id.mostra_dateText));
        assertEquals("Curated by Anna Neri", text(page, R.id.mostra_curatorText));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mostra_audioGuida).getVisibility());
        // no filter: only the plain text of level 0
        LinearLayout content = page.findViewById(R.id.mostra_content_layout);
        // With default filters the content layout holds a single text view.
        assertEquals(1, content.getChildCount());
        assertEquals("The exhibition brings together two painters of colour.", ((TextView) content.getChildAt(0)).getText().toString());

        UserSettings.getInstance(page).setFilters(new Filters(true, true));
        // The page is opened again because the content is built from the filters when the page
        // opens.
        page = TestBackend.open(MostraActivity.class, null);
        content = page.findViewById(R.id.mostra_content_layout);
        // text; detail separator, text and image; curiosity separator and video
        assertEquals(6, content.getChildCount());
        // Separators sit at indexes 1 and 4, before the detail group and the curiosity group.
        assertTrue(content.getChildAt(1) instanceof CuboSeparator && content.getChildAt(4) instanceof CuboSeparator);
        child(content, CuboImageWithCaption.class).getImageView().performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the high-resolution file is the one shown in detail
        assertTrue(detail.getStringExtra("image_resource").endsWith("/107.png"));
        assertEquals("The main hall", detail.getStringExtra("caption_resource"));
    }

    @Test
    public void chosenFiltersAreSavedAndThePageOffersWhatTheyAdded() throws Exception {
        TestBackend.download();
        ActivityController<MostraActivity> controller = Robolectric.buildActivity(MostraActivity.class).setup();
        MostraActivity page = controller.get();
        TestBackend.settle();
        page.findViewById(R.id.action_bar_filter_imageButton).performClick();
        // The filters page is started for a result, so the intent is taken from the for-result
        // record.
        Intent filtersIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        // The exhibition page is paused and stopped as it would be while the filters page is in
        // front.
        controller.pause().stop();

        FiltroActivity filters = TestBackend.open(FiltroActivity.class, filtersIntent);
        // the top right quadrant adds curiosities and details
        filters.findViewById(R.id.filtro_drop_zone_11).performClick();
        filters.findViewById(R.id.filtro_button).performClick();
        assertTrue(filters.isFinishing());
        assertEquals(new Filters(true, true), UserSettings.getInstance(filters).getFilters());
        // Both flags go from off to on, so the result reports both as added.
        assertEquals(Filters.AddedFilter.ADDED_BOTH, shadowOf(filters).getResultIntent().getSerializableExtra("filter_param"));

        // Delivers the filters page's result to the exhibition page's onActivityResult.
        shadowOf(page).receiveResult(filtersIntent, Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        // The popup about what the filters added appears once the page comes back to the front.
        controller.restart().resume();
        TestBackend.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(page.getString(R.string.filter_add_both_popup), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(!dialog.isShowing());
        // The filter icon changes to its full form once both filters are on.
        assertEquals(R.drawable.filter_full, drawableRes((ImageView) page.findViewById(R.id.action_bar_filter_imageButton)));
        assertEquals(6, ((LinearLayout) page.findViewById(R.id.mostra_content_layout)).getChildCount());
    }

    @Test
    public void audioGuidePlaysAndPausesWithItsProgress() throws Exception {
        TestBackend.download();
        MostraActivity page = TestBackend.open(MostraActivity.class, null);
        CuboAudioGuideView guide = page.findViewById(R.id.mostra_audioGuida);
        ImageView icon = guide.findViewById(R.id.audioGuide_icon_image);

        guide.performClick();
        assertEquals(R.drawable.audioguide_pause, drawableRes(icon));
        // Advancing the main looper's clock by three seconds lets the shadow player and the
        // progress updates move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // three seconds of the one minute guide
        assertEquals(5, ((DonutProgress) guide.findViewById(R.id.audioGuide_progress)).getProgress());
        guide.performClick();
        assertEquals(R.drawable.audioguide_play, drawableRes(icon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While paused, three more seconds leave the progress at 5.
        assertEquals(5, ((DonutProgress) guide.findViewById(R.id.audioGuide_progress)).getProgress());
    }

    @Test
    public void audioGuideReleasesEveryPlayerItLeaves() throws Exception {
        TestBackend.download();
        ActivityController<MostraActivity> controller = Robolectric.buildActivity(MostraActivity.class).setup();
        TestBackend.settle();
        CuboAudioGuideView guide = controller.get().findViewById(R.id.mostra_audioGuida);
        // The player field is private, so it is read through reflection.
        Field player = CuboAudioGuideView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer first = (MediaPlayer) player.get(guide);
        // a guide given again plays on a new player
        guide.setAudioGuideFileDescriptor(controller.get().getExhibition().getAudioGuide());
        MediaPlayer second = (MediaPlayer) player.get(guide);
        // END shows the first player was released when the guide was set again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        controller.pause().stop().destroy();
        // Destroying the page releases the player still in use.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void videoPlaysInlineAndGoesFullscreenAtItsPosition() throws Exception {
        TestBackend.download();
        // These filter values are chosen so the video is among the contents.
        UserSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setFilters(new Filters(true, false));
        MostraActivity page = TestBackend.open(MostraActivity.class, null);
        CuboVideoWithCaption video = child(page.findViewById(R.id.mostra_content_layout), CuboVideoWithCaption.class);
        assertEquals("Setting up the exhibition", ((TextView) video.findViewById(R.id.caption)).getText().toString());
        View preview = video.findViewById(R.id.video_preview);
        // The preview covers the video until play is pressed.
        assertEquals(View.VISIBLE, preview.getVisibility());

        video.findViewById(R.id.play_button).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        // The VideoView is the first child of the video container.
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.video)).getChildAt(0);
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertTrue(shadowOf(player).getVideoURIString().contains("/content-url/105/timestamp/"));

        // The position set here is sent on as the string "7000".
        player.seekTo(7000);
        video.findViewById(R.id.fullscreen_button).performClick();
        Intent fullscreen = shadowOf(page).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals("7000", fullscreen.getStringExtra("video_position"));
        assertEquals("Setting up the exhibition", fullscreen.getStringExtra("video_title"));
        assertTrue(fullscreen.getStringExtra("video_stream_url").contains("/content-url/105/timestamp/"));
    }
}
