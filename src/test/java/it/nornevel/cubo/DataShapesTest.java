/*
 * Robolectric tests for the personal and collective data shape pages. The first test sets a static
 * exhibition index, drags on the emotions chart, and confirms. It then checks the saved emotion,
 * the personal page that follows, sharing the drawn shape as a file and the about popup. The
 * second opens the data shapes list, follows its first row to the collective page and checks the
 * labels ordered by the stored averages.
 */
package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.AboutDataShapeActivity;
import it.nornevel.cubo.activites.CollectiveDataShapeActivity;
import it.nornevel.cubo.activites.DataShapesActivity;
import it.nornevel.cubo.activites.EmotionsSelectorActivity;
import it.nornevel.cubo.activites.PersonalDataShapeActivity;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.custom_views.emotions_selector.EmotionsSelector;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Jobs 9 and 10: the emotions become the personal data shape shown beside the collective one, and
 * the list of data shapes opens the collective shape of an artwork.
 */
@RunWith(RobolectricTestRunner.class)
public class DataShapesTest {

    @Test
    public void chosenEmotionsBecomeThePersonalShapeBesideTheCollectiveOne() throws Exception {
        TestBackend.download();
        // an artwork of the second exhibition
        CuboBaseActivity.selectedExhibitionIndex = 1;
        Intent intent = new Intent().putExtra("artwork_parameter", 0).putExtra("artista_paramenter", 0);
        EmotionsSelectorActivity selector = TestBackend.open(EmotionsSelectorActivity.class, intent);
        EmotionsSelector chart = selector.findViewById(R.id.emotionSelector);
        // dragging up from the middle raises happiness, whose rhombus points up
        float x = chart.getWidth() / 2f;
        // A quarter of the width above the centre, along the axis the existing comment gives for
        // happiness.
        float y = chart.getHeight() / 2f - chart.getWidth() / 4f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up all at the same point make one drag gesture that the chart turns into
        // an emotion value.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // The confirm button saves the emotion and starts the personal page.
        selector.findViewById(R.id.emotionSelector_button).performClick();

        // Entry 24 is the same number used in the shared file name below.
        ArtworkEmotion saved = UserSettings.getInstance(selector).getArtworkPersonalDataShapes().getDataShapes().get(24).getEmotion();
        assertTrue(saved.getHappiness() > 0 && saved.getAnger() == 0);
        PersonalDataShapeActivity personal = TestBackend.next(selector, PersonalDataShapeActivity.class);
        assertEquals("Night bridge", text(personal, R.id.action_bar_title_textView));
        // the emotion texts are the collective ones, strongest first
        assertEquals("Sadness", text(personal, R.id.label01));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personalDS_collectiveDSText).getVisibility());

        // once the renderer has drawn the shape, it can be shared as a picture of the app's files
        personal.onFinishedRendering(R.id.personalDS_dsView, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        TestBackend.settle();
        personal.findViewById(R.id.personalDS_shareImage).performClick();
        Intent chooser = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI goes through the app's FileProvider authority and its data_shapes path, not a
        // raw file path.
        assertEquals("content://it.nornevel.cubo.fileprovider/data_shapes/24_personal_data_shape.png", shared.toString());
        // The bitmap was written to the files directory under the artwork number.
        assertTrue(new File(personal.getFilesDir(), "24_personal_data_shape.png").exists());

        // On this page the action bar's filter button opens the about popup.
        personal.findViewById(R.id.action_bar_filter_imageButton).performClick();
        TestBackend.next(personal, AboutDataShapeActivity.class);
    }

    @Test
    public void dataShapesListOpensTheCollectiveShapeOfAnArtwork() throws Exception {
        TestBackend.download();
        DataShapesActivity list = TestBackend.open(DataShapesActivity.class, null);
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(R.id.dataShape_listFragment_container)).getChildAt(0);
        // refreshed for the exhibition on show, in the order of the artworks
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("Blue field", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();

        Intent intent = shadowOf(list).getNextStartedActivity();
        // The row passes the artwork's id, 21, not its position in the list.
        assertEquals(21, intent.getIntExtra("artwork_id", -1));
        CollectiveDataShapeActivity collective = TestBackend.open(CollectiveDataShapeActivity.class, intent);
        assertEquals("Blue field", text(collective, R.id.action_bar_title_textView));
        // the average of the stored emotions: happiness 70, surprise 55, sadness 15 ...
        assertEquals("Happiness", text(collective, R.id.label01));
        // Surprise, 55, comes second after happiness, 70.
        assertEquals("Surprise", text(collective, R.id.label02));
        assertEquals(collective.getString(R.string.collective_data_shape_info_title), text(collective, R.id.collectiveDS_infoTitle));
    }
}
