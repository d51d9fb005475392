package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.api.models.MultilingualString;

/**
 * Rules the pages rest on: the language of the texts and which content groups the filters show.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test
     * changed it.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The default locale is shared by the whole JVM; leaving it changed would affect later
        // tests.
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void localizedTextFollowsTheDeviceLanguage() {
        MultilingualString text = MultilingualString.getMStringWithText("Mostra", "Exhibition");
        Locale.setDefault(Locale.ITALY);
        assertEquals("Mostra", text.getLocalized());
        // French has no text of its own, so the English one is used.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("Exhibition", text.getLocalized());
        // A text missing in the device language is null, so the pages use their own strings.
        assertNull(new Gson().fromJson("{\"it\": \"Solo italiano\"}", MultilingualString.class).getLocalized());
        assertNull(new MultilingualString().getLocalized());
    }

    @Test
    public void filtersShowContentGroupsByLevelAndCuriosity() {
        // The first argument turns on curiosities and the second the approfondimento detail, as
        // the checks below show.
        Filters none = new Filters(false, false);
        Filters all = new Filters(true, true);
        // plain content of any level but the first always shows
        assertTrue(none.isVisible(0, false));
        assertTrue(none.isVisible(2, false));
        // the first level is the detail that the approfondimento filter adds
        assertFalse(none.isVisible(1, false));
        assertTrue(new Filters(false, true).isVisible(1, false));
        // curiosities need the curiosity filter, whatever their level
        assertFalse(new Filters(false, true).isVisible(0, true));
        assertTrue(new Filters(true, false).isVisible(1, true));
        assertTrue(all.isVisible(1, false) && all.isVisible(0, true));
    }

    @Test
    public void filterDifferencesNameWhatWasAdded() {
        Filters none = new Filters(false, false);
        assertEquals(Filters.AddedFilter.ADDED_BOTH, none.getFilterDifferences(new Filters(true, true)));
        assertEquals(Filters.AddedFilter.ADDED_CURIOSITA, none.getFilterDifferences(new Filters(true, false)));
        assertEquals(Filters.AddedFilter.ADDED_APPROFONDIMENTO, new Filters(true, false).getFilterDifferences(new Filters(true, true)));
        // Only additions count: dropping both filters gives NONE.
        assertEquals(Filters.AddedFilter.NONE, new Filters(true, true).getFilterDifferences(none));
    }
}
