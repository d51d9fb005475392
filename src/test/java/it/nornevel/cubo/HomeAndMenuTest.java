/*
 * Drives the home and the main menu through Robolectric after TestBackend.download(), reading
 * views by id and taking the page each click starts with TestBackend.next. The home test builds
 * the multi-exhibition activity and checks the first exhibition's texts. It then lets the slider
 * move once on the main looper, checks the second exhibition's texts, and follows the exhibition
 * button to that exhibition's page. The menu test opens the exhibition page with the carillon
 * active, checks the menu's titles, order and icons, and then follows three of its links.
 */
package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.activites.AccountActivity;
import it.nornevel.cubo.activites.MostraActivity;
import it.nornevel.cubo.activites.MultiExhibitionMainActivity;
import it.nornevel.cubo.activites.OpereActivity;
import it.nornevel.cubo.api.CuboAPI;

/**
 * Jobs 3 and 4: the exhibition slider of the home, and the main menu of every page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMenuTest {

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with that id; an id not in the layout
     * makes findViewById return null and throws a NullPointerException instead of failing an
     * assertion.
     */
    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void homeRotatesThroughTheExhibitionsAsTheirSettingsSay() throws Exception {
        TestBackend.download();
        ActivityController<MultiExhibitionMainActivity> controller = Robolectric.buildActivity(MultiExhibitionMainActivity.class).setup();
        MultiExhibitionMainActivity home = controller.get();
        // The texts are read only after TestBackend.settle(), so work the activity queued during
        // setup() has had its turn before the first read.
        TestBackend.settle();
        assertEquals("Shapes of colour", text(home, R.id.main_title_textView));
        assertEquals("October 15 - December 20", text(home, R.id.main_date_textView));
        assertEquals("Curated by Anna Neri", text(home, R.id.main_curator_textView));
        assertEquals("Cubo\nBologna", text(home, R.id.main_space_location));

        // a quick trip away and back keeps one rotation, which moves the slider on by itself; the
        // second exhibition hides its title and curator
        controller.pause().resume();
        // Advances the main looper by 4.1 seconds of clock time; the position 1 expected below is
        // the second slide, reached with no touch from the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, ((SliderLayout) home.findViewById(R.id.multi_exhibition_slider)).getCurrentPosition());
        // An empty title with the gradient still VISIBLE, while the curator view is GONE: the two
        // hidden fields are hidden in different ways.
        assertEquals("", text(home, R.id.main_title_textView));
        assertEquals(View.VISIBLE, visibility(home, R.id.main_background_gradient));
        assertEquals("January 10 - February 28", text(home, R.id.main_date_textView));
        assertEquals(View.GONE, visibility(home, R.id.main_curator_textView));

        // The click acts on the slide now shown, so the static selectedExhibitionIndex becomes 1
        // and the page opens on the second exhibition.
        home.findViewById(R.id.main_mostraButton).performClick();
        MostraActivity page = TestBackend.next(home, MostraActivity.class);
        assertEquals(1, CuboBaseActivity.selectedExhibitionIndex);
        assertEquals("Light at night", text(page, R.id.mostra_titleText));
    }

    @Test
    public void menuNamesAndOrdersItsSectionsAsTheSettingsSay() throws Exception {
        TestBackend.download();
        // the carillon runs from now on, so the live entry shows the rec icon
        CuboAPI.activateCarillion().toBlocking().first();
        MostraActivity page = TestBackend.open(MostraActivity.class, null);
        // Opening the menu fills its numbered elements; the suffixes 00 to 05 are positions in the
        // menu, not fixed sections.
        page.findViewById(R.id.action_bar_menu_imageButton).performClick();

        assertEquals("The exhibition", text(page, R.id.menu_title_element_00));
        assertEquals("Shapes of colour", text(page, R.id.menu_subtitle_element_00));
        assertEquals("Works", text(page, R.id.menu_title_element_01));
        // the live section takes the place that section_order gives it, with spaces for underscores
        assertEquals("The space", text(page, R.id.menu_title_element_02));
        assertEquals("Artists", text(page, R.id.menu_title_element_03));
        // No title is checked at 04; the live entry sits at 05, and its rec icon shows because of
        // the activation above.
        assertEquals("Live now", text(page, R.id.menu_title_element_05));
        assertEquals(View.VISIBLE, visibility(page, R.id.menu_rec_icon_element_05));
        // the current page is marked; the sections with audio guides show the icon
        assertEquals(View.VISIBLE, visibility(page, R.id.menu_diamond_element_00));
        assertEquals(View.INVISIBLE, visibility(page, R.id.menu_diamond_element_01));
        assertEquals(View.VISIBLE, visibility(page, R.id.menu_audioguide_element_01));
        assertEquals(View.INVISIBLE, visibility(page, R.id.menu_audioguide_element_04));

        // After each click, TestBackend.next on the same page takes the activity that click
        // started; the menu is not reopened between clicks.
        page.findViewById(R.id.menu_element_layout_01).performClick();
        TestBackend.next(page, OpereActivity.class);
        page.findViewById(R.id.menu_account).performClick();
        TestBackend.next(page, AccountActivity.class);
        page.findViewById(R.id.menu_mostre_button).performClick();
        TestBackend.next(page, MultiExhibitionMainActivity.class);
    }
}
