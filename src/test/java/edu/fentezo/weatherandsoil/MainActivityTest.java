/*
 * Drives MainActivity against the in-JVM stub server and checks what the panel, the three tabs and
 * the menu show. Each test starts from the same state: settings pointed at the stub for one fixed
 * place, and the activity already showing its data.
 */
package edu.fentezo.weatherandsoil;

import static edu.fentezo.weatherandsoil.AppHost.await;
import static edu.fentezo.weatherandsoil.AppHost.tabRows;
import static edu.fentezo.weatherandsoil.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs, against the stub server, through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Waits until the temperature text is filled, so every test reads finished data; the stub is
     * started once per JVM and reused.
     */
    @Before
    public void showHouston() throws Exception {
        AppHost.pointAt(RuntimeEnvironment.getApplication(), AppHost.stub(), "29.76328", "-95.36327");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> !text(activity, R.id.curr_temperature).isEmpty()));
    }

    @Test
    public void panelShowsCurrentWeatherOfThePlace() {
        assertTrue(text(activity, R.id.curr_temperature).matches("Temp: \\d+\\.00 °F"));
        assertTrue(text(activity, R.id.curr_rainVolume).matches("Rain: \\d+\\.\\d{3} in"));
        assertTrue(text(activity, R.id.curr_windSpeed).matches("Wind: \\d+\\.00 mph"));
        assertTrue(text(activity, R.id.curr_date).matches("Time: \\d{4}/\\d\\d/\\d\\d-\\d\\d:00"));
        // Coordinates are shown signed with four decimals: 29.76328 rounds to +29.7633 and
        // -95.36327 to -95.3633.
        assertEquals("Lat: +29.7633", text(activity, R.id.curr_latitude));
        assertEquals("Lon: -95.3633", text(activity, R.id.curr_longitude));
    }

    @Test
    public void hourlyTabShowsFiveDaysOfHoursWithRain() {
        List<String> rows = tabRows(activity, 0, R.id.recyclerView_hourlyWeather);
        Set<String> days = new HashSet<>();
        boolean rain = false;
        for (String row : rows) {
            // Each row is date-hour, temperature, wind and rain, in the same formats as the panel.
            assertTrue(row, row.matches("\\d{4}/\\d\\d/\\d\\d-\\d\\d:00 \\| Temp: \\d+\\.00 °F \\| Wind: \\d+\\.00 mph \\| Rain: \\d+\\.\\d{3} in"));
            // The first ten characters are the yyyy/MM/dd date, so the set counts distinct days.
            days.add(row.substring(0, 10));
            rain |= !row.endsWith("Rain: 0.000 in");
        }
        assertEquals(5, days.size());
        // At most 120 rows, five days of 24; fewer when the first day is only partly covered.
        assertTrue(rows.size() >= 95 && rows.size() <= 120);
        assertTrue("the grid data's rain is spread over the hours", rain);
    }

    @Test
    public void dailyTabShowsTemperaturesEtoAndRainPerDay() {
        List<String> rows = tabRows(activity, 1, R.id.recyclerView_dailyWeather);
        assertEquals(5, rows.size());
        // Daily rows are dated on the Chicago calendar, so today must be computed in that zone,
        // not the JVM's default one.
        String today = "Date:" + LocalDate.now(ZoneId.of("America/Chicago"));
        assertTrue(rows.stream().anyMatch(row -> row.startsWith(today)));
        for (String row : rows) {
            assertTrue(row, row.matches(".*Reference Evapotranspiration: \\d+\\.\\d\\d in \\| Rain: \\d+\\.\\d\\d in"));
            // Keeps only digits, dots and pipes and splits on the pipes; the checks then read
            // v[1], v[2] and v[3] as min, max and mean, and v[4] as the fifth column's number.
            String[] v = row.replaceAll("[^\\d.|]", "").split("\\|");
            double min = Double.parseDouble(v[1]), max = Double.parseDouble(v[2]), mean = Double.parseDouble(v[3]);
            assertTrue(row, min <= mean && mean <= max);
            // Today may hold only its last hour; the others are whole days.
            assertTrue(row, row.startsWith(today) || min < max && Double.parseDouble(v[4]) > 0);
        }
    }

    @Test
    public void soilTabAndPanelShowTheSoilUnderThePlace() {
        assertEquals("Soil Name: Lake Charles", text(activity, R.id.curr_soilType));
        List<String> rows = tabRows(activity, 2, R.id.recyclerView_layerOfSoil);
        // The soil under the place has three layers; only the top one is checked field by field.
        assertEquals(3, rows.size());
        assertEquals("Depth (in): 0  to  15 | Field Capacity: 4.3 in/ft | Permanent Wilting Point: 2.5 in/ft"
                + " | Available Water Capacity: 1.8 in/ft | Sand: 12% | Silt: 38% | Clay: 50% | Texture: Clay", rows.get(0));
    }

    @Test
    public void refreshFetchesTheStoredPlaceAgain() throws Exception {
        // Stores a new place in the settings without leaving the screen, so refresh has to read it
        // from there.
        AppHost.pointAt(activity, AppHost.stub(), "30.35", "-95.9");
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        // The menu is built first so the refresh item exists to click.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Waits on the latitude rather than the temperature, which is already filled from the
        // first load.
        assertTrue(await(() -> text(activity, R.id.curr_latitude).equals("Lat: +30.3500")));
        assertEquals("Lon: -95.9000", text(activity, R.id.curr_longitude));
        assertEquals("Soil Name: Wilson", text(activity, R.id.curr_soilType));
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.web_view);
        // The dialog's WebView loads the packaged about page, and the asset is opened to show the
        // file it points at exists.
        assertEquals("file:///android_asset/about.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("about.html")) {
            assertNotNull(page);
        }
    }
}
