/*
 * Tests for CuboUtilities.getSecondsRemainig, given a carillon start time in UTC and two durations
 * from the settings. The default Joda zone is set to one hour ahead of UTC for each test and
 * restored after it. The start string carries no offset, so reading it in the local zone instead
 * of UTC would shift the result by 3600 seconds.
 */
package it.nornevel.cubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.nornevel.cubo.api.models.CarillionStatus;
import it.nornevel.cubo.api.models.settings.Das2021Settings;
import it.nornevel.cubo.utilities.CuboUtilities;

/**
 * The time left to the carillon, which the rec icon of the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CarillonTest {

    /**
     * Zone in force before the test, saved so restoreZone can put it back.
     */
    private DateTimeZone zone;

    @Before
    public void useAZoneOneHourAheadOfUtc() {
        zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(1));
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(zone);
    }

    private static CarillionStatus startedSecondsAgo(int seconds) {
        // the backend gives the start time in UTC
        String start = new DateTime(DateTimeZone.UTC).minusSeconds(seconds).toString("yyyy-MM-dd'T'HH:mm:ss");
        return new Gson().fromJson("{\"startTime\": \"" + start + "\", \"running\": true}", CarillionStatus.class);
    }

    private static Das2021Settings settings(String json) {
        return new Gson().fromJson(json, Das2021Settings.class);
    }

    @Test
    public void remainingTimeCountsFromTheStartPlusDurationAndLoading() {
        Das2021Settings das = settings("{\"carillon_duration_seconds_android\": 300, \"loading_time_seconds_android\": 60}");
        // 300 seconds of carillon plus 60 of loading, started 100 seconds ago, leaves 260; 258
        // allows a second or two to pass between building the start time and computing.
        int remaining = CuboUtilities.getSecondsRemainig(startedSecondsAgo(100), das);
        assertTrue("remaining " + remaining, remaining >= 258 && remaining <= 260);
        // a carillon that ended long ago leaves a negative time, so the menu hides the icon
        assertTrue(CuboUtilities.getSecondsRemainig(startedSecondsAgo(1000), das) < 0);
    }

    @Test
    public void remainingTimeIsZeroWithoutBothDurations() {
        // Without the loading time the result is 0, not 300 minus the 10 seconds elapsed.
        assertEquals(0, CuboUtilities.getSecondsRemainig(startedSecondsAgo(10), settings("{\"carillon_duration_seconds_android\": 300}")));
    }
}
