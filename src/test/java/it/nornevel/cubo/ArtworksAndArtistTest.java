package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import it.nornevel.cubo.activites.ArtistaActivity;
import it.nornevel.cubo.activites.EmotionsSelectorActivity;
import it.nornevel.cubo.activites.OperaSingolaActivity;
import it.nornevel.cubo.activites.OpereActivity;

/**
 * Jobs 7 and 8: the artworks list with the page of one artwork, and the artist page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworksAndArtistTest {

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
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(R.id.opere_listFragment_container)).getChildAt(0);
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        View second = rows.getChildAt(1);
        assertEquals("Red door", ((TextView) second.findViewById(R.id.title)).getText().toString());
        second.performClick();

        OperaSingolaActivity artwork = TestBackend.next(list, OperaSingolaActivity.class);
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
        assertEquals(1, emotions.getIntExtra("artwork_parameter", -1));
        assertEquals(0, emotions.getIntExtra("artista_paramenter", -1));
    }

    @Test
    public void artistPageShowsTheBiographyOnTheTimelineAndChangesArtist() throws Exception {
        TestBackend.download();
        ArtistaActivity page = TestBackend.open(ArtistaActivity.class, null);
        assertEquals("Birth", text(page, R.id.timeline_section_title));
        assertEquals("1950", text(page, R.id.timeline_cursor_year));
        // the line, an icon for each of the three events, the cursor
        RelativeLayout events = page.findViewById(R.id.timeline_events_layout);
        assertEquals(5, events.getChildCount());
        assertEquals(List.of("Birth", "She is born in Bologna.", "First exhibition", "The blue years"),
                texts(page.findViewById(R.id.artista_content_layout)));

        // the age of the artist at the event
        events.getChildAt(2).performClick();
        TestBackend.settle();
        assertEquals("22 years", text(page, R.id.timeline_cursor_year));
        assertEquals("First exhibition", text(page, R.id.timeline_section_title));

        LinearLayout selector = page.findViewById(R.id.artistSelector_linearLayout);
        TextSwitcher second = (TextSwitcher) selector.getChildAt(2);
        assertEquals("LB", ((TextView) second.getCurrentView()).getText().toString());
        second.performClick();
        TestBackend.settle();
        assertEquals(List.of("Birth", "He is born in Rome.", "The studio", "He opens a studio by the sea."),
                texts(page.findViewById(R.id.artista_content_layout)));
    }
}
