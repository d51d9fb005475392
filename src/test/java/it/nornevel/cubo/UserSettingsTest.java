/*
 * Checks that the exhibition list of the sample data survives storage in UserSettings.
 * TestBackend.fresh() drops the cached settings instance, so the list starts out null. The list
 * read with Gson is then stored and read back, and it must equal the original and keep nested
 * fields such as titles, artworks, events, content types and image names.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.Locale;

import it.nornevel.cubo.api.models.Exhibition;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * The downloaded exhibitions are kept between runs in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    @Test
    public void exhibitionsAreStoredAndReadBackWhole() throws Exception {
        TestBackend.fresh();
        UserSettings settings = UserSettings.getInstance(RuntimeEnvironment.getApplication());
        // Null is expected only because fresh() cleared the static instance that an earlier test
        // in the same run may have filled.
        assertNull(settings.getExhibitionsList());

        List<Exhibition> exhibitions;
        try (Reader reader = new FileReader("stubs/data/exhibitions-current.json")) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds Exhibition
            // objects instead of maps.
            exhibitions = new Gson().fromJson(reader, new TypeToken<List<Exhibition>>() {}.getType());
        }
        settings.setExhibitionsList(exhibitions);

        Locale.setDefault(Locale.UK);
        Exhibition stored = settings.getExhibitionsList().get(0);
        assertEquals(exhibitions, settings.getExhibitionsList());
        assertEquals("Shapes of colour", stored.getTitle().getLocalized());
        assertEquals("Red door", stored.getArtists().get(0).getArtworks().get(1).getName());
        assertEquals(Integer.valueOf(1972), stored.getArtists().get(0).getBioEvents().get(1).getYear());
        assertEquals("ContentMovie", stored.getContentGroups().get(2).getContents().get(0).getContentType());
        assertEquals("107.png", stored.getContentGroups().get(1).getContents().get(1).getImageHigh().getFileName());
    }
}
