/*
 * Checks rules that the pages rely on, each test with its own objects. The media test downloads
 * through TestBackend and watches CuboUtilities delete files. The others build their inputs
 * directly, some from JSON with Gson. They cover how StorageUtilities maps a FileDescriptor to a
 * path, the defaults of ExhibitionsSettingsMap, how EmotionDotIndicator fills its dots, how
 * OperaListItem scales images, and which notices the two list adapters send when rows are added.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.DTOs.OperaListItem;
import it.nornevel.cubo.adapters.DataShapeAdapter;
import it.nornevel.cubo.adapters.OperaAdapter;
import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.api.models.settings.ExhibitionSettings;
import it.nornevel.cubo.api.models.settings.ExhibitionsSettingsMap;
import it.nornevel.cubo.custom_views.EmotionDotIndicator;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.Emotions;
import it.nornevel.cubo.utilities.StorageUtilities;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Rules under the jobs: when downloaded media are dropped, where files may go, the defaults of
 * settings, the emotion dots, the size of the artwork cards and the rows that lists add.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void mediaAreDroppedOnlyWhenTheExhibitionsChange() throws Exception {
        TestBackend.download();
        Context context = RuntimeEnvironment.getApplication();
        // A downloaded media file that belongs to the first exhibition only, as its removal below
        // shows; the test watches whether it survives each clean.
        File media = new File(context.getFilesDir(), "101.png");
        List<Exhibition> exhibitions = UserSettings.getInstance(context).getExhibitionsList();

        // Both calls get what was just stored, a copy of the list and then its first exhibition,
        // and the file survives them.
        CuboUtilities.cleanOldResourcesForOldExhibitionList(context, new ArrayList<>(exhibitions));
        CuboUtilities.cleanOldResourcesForOldExhibition(context, exhibitions.get(0));
        assertTrue(media.exists());

        // A list holding only the second exhibition differs from the stored one, so the first
        // exhibition's file is deleted.
        CuboUtilities.cleanOldResourcesForOldExhibitionList(context, exhibitions.subList(1, 2));
        assertFalse(media.exists());
        // the list now stored is the one compared next time
        assertEquals(exhibitions.subList(1, 2), UserSettings.getInstance(context).getLastExhibitionsLoaded());
    }

    @Test
    public void fileNamesCannotLeaveTheFilesFolder() {
        Context context = RuntimeEnvironment.getApplication();
        // Gson fills the descriptor's fields from JSON; the expected path is the files folder
        // joined with fileName.
        FileDescriptor inside = new Gson().fromJson("{\"id\": 7, \"extension\": \"png\", \"fileName\": \"7.png\"}", FileDescriptor.class);
        assertEquals(new File(context.getFilesDir(), "7.png").getPath(), StorageUtilities.getFilePathFromFileDescriptor(inside, context));
        // A fileName starting with ../ would resolve outside the files folder, and the call
        // refuses it with IllegalArgumentException.
        FileDescriptor outside = new Gson().fromJson("{\"id\": 8, \"extension\": \"png\", \"fileName\": \"../8.png\"}", FileDescriptor.class);
        // fail() runs only if no exception was thrown, so returning any path for this name fails
        // the test.
        try {
            StorageUtilities.getFilePathFromFileDescriptor(outside, context);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void anExhibitionWithoutSettingsShowsEverythingButTheLiveStream() {
        // The map is empty, so id 9 has no entry, and the lookup still gives settings rather than
        // null.
        ExhibitionSettings settings = new ExhibitionsSettingsMap().getSettingsForExhibitionId("9");
        assertTrue(settings.is_curator_shown && settings.is_bloom_enabled && settings.is_title_in_home_shown);
        assertFalse(settings.getStreaming().isVisible());
        assertEquals(null, settings.getSections().getArtist().getLocalized());
    }

    @Test
    public void emotionDotsShowTheStrengthInThirds() {
        EmotionDotIndicator dots = new EmotionDotIndicator(RuntimeEnvironment.getApplication());
        // filled[i] counts how many of the three dots show the fear circle drawable for the i-th
        // value.
        int[] filled = new int[5];
        float[] values = {0, 33, 34, 66, 67};
        for (int i = 0; i < values.length; i++) {
            // Each call replaces the previous value, so every count reflects a single setEmotion.
            dots.setEmotion(Emotions.FEAR, values[i]);
            for (int d : new int[]{R.id.dot_0, R.id.dot_1, R.id.dot_2}) {
                ImageView dot = dots.findViewById(d);
                // Robolectric records the resource a drawable was created from, so filled dots are
                // told apart by that id.
                if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.small_circle_fear) filled[i]++;
            }
        }
        // Traced: 0 fills none, 33 one, 34 and 66 two, 67 all three, so the steps fall between 33
        // and 34 and between 66 and 67.
        assertEquals("[0, 1, 2, 2, 3]", java.util.Arrays.toString(filled));
    }

    @Test
    public void artworkCardsKeepTheProportionsOfTheImage() {
        // 800 by 600 is horizontal and becomes 200 by 150: the width is fixed at 200 and the
        // height is 200 × 600 / 800 = 150.
        OperaListItem horizontal = new OperaListItem(1, "A", 11, "file:///a.png", 800, 600, 0, 0);
        assertEquals(200, horizontal.getImageWidth());
        assertEquals(150, horizontal.getImageHeight());
        // 600 by 900 is vertical: the height is fixed at 250 and the width is 250 × 600 / 900 ≈
        // 166.7, rounded to 167.
        OperaListItem vertical = new OperaListItem(2, "B", 11, "file:///b.png", 600, 900, 0, 1);
        assertTrue(vertical.isVerticalImage());
        assertEquals(167, vertical.getImageWidth());
        assertEquals(250, vertical.getImageHeight());
        // A zero source width gives a zero card width rather than an error.
        assertEquals(0, new OperaListItem(3, "C", 11, "file:///c.png", 0, 600, 0, 2).getImageWidth());
    }

    @Test
    public void listsTellTheirRowsThatAddedRowsAreNew() {
        List<String> told = new ArrayList<>();
        // Records every insert and change notice as text, so the final equality also proves that
        // no change notice was sent.
        RecyclerView.AdapterDataObserver rows = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + " " + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + " " + count);
            }
        };
        List<OperaListItem> artworks = new ArrayList<>(List.of(new OperaListItem(1, "A", 11, "file:///a.png", 800, 600, 0, 0)));
        OperaAdapter artworkList = new OperaAdapter(artworks, null);
        artworkList.registerAdapterDataObserver(rows);
        // One row added after one existing row is reported as inserted at 1, count 1.
        artworkList.addItems(List.of(new OperaListItem(2, "B", 11, "file:///b.png", 600, 900, 0, 1)));
        DataShapeAdapter shapeList = new DataShapeAdapter(new ArrayList<>(), null);
        shapeList.registerAdapterDataObserver(rows);
        // Two rows added to an empty list are reported as inserted at 0, count 2; the expected
        // list is ordered, so the artwork notice must come first.
        shapeList.addItems(List.of(new DataShapeData(), new DataShapeData()));
        assertEquals(List.of("inserted 1 1", "inserted 0 2"), told);
    }
}
