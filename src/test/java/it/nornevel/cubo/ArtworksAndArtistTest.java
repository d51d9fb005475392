/*
 * Robolectric tests for the artworks list, the single artwork page and the artist timeline page.
 * Most tests first load stub data with TestBackend.download, open a page through TestBackend.open
 * or an ActivityController, and call TestBackend.settle after actions whose effects arrive later.
 * Filters saved through UserSettings change which contents the pages build. The tests also cover
 * recreation, leaving a page before it fills, the timeline's scroll tracking and the initials in
 * the artist selector.
 */
package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.activites.ArtistaActivity;
import it.nornevel.cubo.activites.DataShapesActivity;
import it.nornevel.cubo.activites.EmotionsSelectorActivity;
import it.nornevel.cubo.activites.OperaSingolaActivity;
import it.nornevel.cubo.activites.OpereActivity;
import it.nornevel.cubo.api.models.Artist;
import it.nornevel.cubo.custom_views.ArtistSelector;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Jobs 7 and 8: the artworks list with the page of one artwork, and the artist page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworksAndArtistTest {

    /**
     * Only direct children are read, so text inside nested layouts does not appear in the result.
     */
    private static List<String> texts(ViewGroup layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void artworksListOpensAnArtworkWithItsTextsAndEmotionsButton() throws Exception {
        TestBackend.download();
        OpereActivity list = TestBackend.open(OpereActivity.class, null);
        // The list fragment's RecyclerView is the first child of its container.
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(R.id.opere_listFragment_container)).getChildAt(0);
        assertEquals(3, rows.getAdapter().getItemCount());
        // RecyclerView creates its row views only during layout, so without an explicit measure
        // and layout getChildAt would return no rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        View second = rows.getChildAt(1);
        assertEquals("Red door", ((TextView) second.findViewById(R.id.title)).getText().toString());
        second.performClick();

        OperaSingolaActivity artwork = TestBackend.next(list, OperaSingolaActivity.class);
        // The artwork at position 1 in the list shows the number "2", one more than the index sent
        // in the intent.
        assertEquals("2", text(artwork, R.id.opera_number));
        assertEquals("Red door", text(artwork, R.id.opera_title));
        assertEquals("Acrylic on board", text(artwork, R.id.opera_caption));
        assertEquals("1995", text(artwork, R.id.opera_year));
        // this artwork has no audio guide, and its only content is a detail hidden by the filters
        assertEquals(View.GONE, artwork.findViewById(R.id.opera_audioGuide).getVisibility());
        assertEquals(0, ((LinearLayout) artwork.findViewById(R.id.opera_content_layout)).getChildCount());

        artwork.findViewById(R.id.opera_emotionsImage).performClick();
        Intent emotions = shadowOf(artwork).getNextStartedActivity();
        assertEquals(EmotionsSelectorActivity.class.getName(), emotions.getComponent().getClassName());
        // The extra keys must match, letter for letter, the names the emotions page reads.
        assertEquals(1, emotions.getIntExtra("artwork_parameter", -1));
        assertEquals(0, emotions.getIntExtra("artista_paramenter", -1));
    }

    @Test
    public void artistPageShowsTheBiographyOnTheTimelineAndChangesArtist() throws Exception {
        TestBackend.download();
        ArtistaActivity page = TestBackend.open(ArtistaActivity.class, null);
        // The page opens on the first event, so the cursor shows that event's year.
        assertEquals("Birth", text(page, R.id.timeline_section_title));
        assertEquals("1950", text(page, R.id.timeline_cursor_year));
        // the line, an icon for each of the three events, the cursor
        RelativeLayout events = page.findViewById(R.id.timeline_events_layout);
        assertEquals(5, events.getChildCount());
        // The first event's body text is a direct child, while the other two sections contribute
        // only their titles.
        assertEquals(List.of("Birth", "She is born in Bologna.", "First exhibition", "The blue years"),
                texts(page.findViewById(R.id.artista_content_layout)));

        // the age of the artist at the event
        events.getChildAt(2).performClick();
        TestBackend.settle();
        // After the jump the cursor label gives the artist's age at the event instead of a year.
        assertEquals("22 years", text(page, R.id.timeline_cursor_year));
        assertEquals("First exhibition", text(page, R.id.timeline_section_title));

        LinearLayout selector = page.findViewById(R.id.artistSelector_linearLayout);
        // The switcher at index 2 is the artist not being shown, identified by the initials "LB".
        TextSwitcher second = (TextSwitcher) selector.getChildAt(2);
        assertEquals("LB", ((TextView) second.getCurrentView()).getText().toString());
        second.performClick();
        // Switching artist rebuilds the content layout with the second artist's sections.
        TestBackend.settle();
        assertEquals(List.of("Birth", "He is born in Rome.", "The studio", "He opens a studio by the sea."),
                texts(page.findViewById(R.id.artista_content_layout)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recreatedListAndArtworkPagesShowOnePageEach() throws Exception {
        TestBackend.download();
        Intent artwork = new Intent().putExtra("artwork_parameter", 1).putExtra("artista_paramenter", 0);
        // Each row holds the page class, its starting intent or null, and the container whose
        // child count is checked.
        Object[][] pages = {{OpereActivity.class, null, R.id.opere_listFragment_container},
                {OperaSingolaActivity.class, artwork, R.id.operaSingolaFragment_container},
                {DataShapesActivity.class, null, R.id.dataShape_listFragment_container}};
        for (Object[] page : pages) {
            // The cast is unchecked because the class comes out of an Object array.
            ActivityController<?> controller = Robolectric.buildActivity((Class<? extends Activity>) page[0], (Intent) page[1]).setup();
            TestBackend.settle();
            controller.recreate();
            TestBackend.settle();
            // After recreate the container must hold exactly one child, so the restored page does
            // not add a second one.
            assertEquals(1, ((ViewGroup) controller.get().findViewById((int) page[2])).getChildCount());
        }
    }

    @Test
    public void artistChosenByIdAfterAnIndexIsTheOneShown() throws Exception {
        TestBackend.download();
        OpereActivity page = TestBackend.open(OpereActivity.class, null);
        page.setIndexArtist(0);
        page.setIndexArtwork(0);
        // The id given last wins over the index given first: artist 12 is chosen, and artwork
        // index 0 is then read within that artist's artworks.
        page.setArtistId(12);
        assertEquals(Integer.valueOf(12), page.getArtist().getId());
        assertEquals("Green wave", page.getArtwork().getName());
    }

    @Test
    public void artworkPageLeftBeforeItIsFilledDoesNotFail() throws Exception {
        TestBackend.download();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected instead of ending the test run, so a crash
        // in background work can be asserted on.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        // the page fills itself in the background, which waits here until the page is gone
        CountDownLatch busy = new CountDownLatch(1);
        // The latch blocks the serial AsyncTask executor, so work the page queues there cannot run
        // until the page has been destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            Intent intent = new Intent().putExtra("artwork_parameter", 1).putExtra("artista_paramenter", 0);
            Robolectric.buildActivity(OperaSingolaActivity.class, intent).setup().pause().stop().destroy();
            // Releasing the latch lets the queued work run against the destroyed page; settle runs
            // what it posts back.
            busy.countDown();
            TestBackend.settle();
        } finally {
            // The previous handler is put back even if the test fails, since the default handler
            // is global to the JVM.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    @Test
    public void timelineFollowsTheUserAgainAfterAJumpToTheLastYear() throws Exception {
        TestBackend.download();
        ArtistaActivity page = TestBackend.open(ArtistaActivity.class, null);
        NestedScrollView scroll = page.findViewById(R.id.artista_scrollView);
        // the last section is too low for the page to bring it to the top; the page scrolls as
        // far as it can, frame by frame
        ((RelativeLayout) page.findViewById(R.id.timeline_events_layout)).getChildAt(3).performClick();
        // 100 frames of 16 ms, about 1.6 seconds; computeScroll is called by hand each frame so
        // the smooth scroll advances without any drawing.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroll.computeScroll();
        }
        assertEquals("The blue years", text(page, R.id.timeline_section_title));
        // A plain scroll by the user afterwards must still update the title, so the jump has not
        // left the timeline stuck on the last event.
        scroll.scrollTo(0, 0);
        assertEquals("Birth", text(page, R.id.timeline_section_title));
    }

    @Test
    public void artistPageBuiltAgainFollowsItsNewTitles() throws Exception {
        TestBackend.download();
        ActivityController<ArtistaActivity> controller = Robolectric.buildActivity(ArtistaActivity.class).setup();
        TestBackend.settle();
        // back from the filters, the page is built again with the details, which move titles down
        UserSettings.getInstance(controller.get()).setFilters(new Filters(true, true));
        // Pausing and resuming is enough to rebuild the page with the filters saved above.
        controller.pause().resume();
        TestBackend.settle();
        ArtistaActivity page = controller.get();
        NestedScrollView scroll = page.findViewById(R.id.artista_scrollView);
        // the title of the last year now comes after the details of the second
        View lastTitle = ((ViewGroup) page.findViewById(R.id.artista_content_layout)).getChildAt(5);
        assertEquals("The blue years", ((TextView) lastTitle).getText().toString());
        // The scroll leaves the last title below the point at which it would take over, so the
        // timeline must use the new, lower title positions and still show the second event.
        scroll.scrollTo(0, lastTitle.getTop() - scroll.getWidth() / 2);
        assertEquals("First exhibition", text(page, R.id.timeline_section_title));
    }

    @Test
    public void artistSelectorTakesANameWithExtraSpaces() {
        ArtistSelector selector = new ArtistSelector(RuntimeEnvironment.getApplication());
        Artist opened = new Gson().fromJson("{\"id\": 31, \"name\": \"Ada Verdi\"}", Artist.class);
        // The name has leading, trailing and doubled spaces; the initials are still taken from its
        // two words.
        Artist spaced = new Gson().fromJson("{\"id\": 32, \"name\": \" Anna  Neri \"}", Artist.class);
        selector.setArtists(List.of(opened, spaced));
        TextSwitcher second = (TextSwitcher) ((LinearLayout) selector.findViewById(R.id.artistSelector_linearLayout)).getChildAt(2);
        assertEquals("AN", ((TextView) second.getCurrentView()).getText().toString());
    }
}
