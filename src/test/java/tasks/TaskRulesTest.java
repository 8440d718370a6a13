/*
 * Calls the tasks' background and parsing methods directly on the test thread, to check what each
 * stores in the default SharedPreferences and which ResultType it reports. A local HttpServer
 * gives fixed answers chosen by request path, so each failure kind can be produced on demand.
 * Tasks are built from a created MainActivity with a main-looper Handler, and stored lists are
 * read back with GsonUtil.gsonWeather.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import models.DailyWeather;
import models.Soil;
import models.Weather;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import utils.GsonUtil;

/** The rules under the jobs, through the tasks as MainActivity builds them. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    private MainActivity activity;
    private SharedPreferences sp;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Only created: the tasks need its context, strings and handler, nothing on screen.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Answers by path: /fail a 500, /empty "{}", /broken cut-off JSON, /points/... a grid.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any other path gets a points answer whose forecastHourly echoes the request path,
            // which shows what address a task built.
            String body = path.equals("/empty") ? "{}" : path.equals("/broken") ? "{\"Table\":[" : "{\"properties\":{"
                    + "\"gridX\":7,\"gridY\":9,\"forecastHourly\":\"h" + path + "\",\"forecastGridData\":\"g\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // /fail is the only path answered with 500; the length sent is the body's byte count.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Port 0 asks for a free port, so base is built from the one actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String stored(int key) {
        return sp.getString(activity.getString(key), null);
    }

    /**
     * Each task gets its own handler on the main looper.
     */
    private Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    private GetGridTask gridTask() {
        return new GetGridTask(activity.getApplicationContext(), activity, handler());
    }

    private GetSoilKeyTask soilKeyTask() {
        return new GetSoilKeyTask(activity.getApplicationContext(), activity, handler());
    }

    /**
     * gsonWeather reads every stored list, since the hourly list holds zoned times.
     */
    private <T> List<T> storedList(int key, TypeToken<ArrayList<T>> type) {
        return GsonUtil.gsonWeather.fromJson(stored(key), type.getType());
    }

    @Test
    public void gridTaskStoresGridAndBothAddressesOrNothing() {
        // With two arguments the grid task treats them as lat and lon and appends them to this
        // points address.
        sp.edit().putString(activity.getString(R.string.sp_pointsUrl), base + "/points/").commit();
        assertEquals(ResultType.SUCCESS, gridTask().doInBackground("29.5", "-95.25"));
        // The forecastHourly value h/points/29.5,-95.25 echoes the request path, showing the
        // address was the points address plus lat,lon; gridX and gridY are stored as strings.
        assertEquals("{\"x\":\"7\",\"y\":\"9\",\"urlForecastHourly\":\"h/points/29.5,-95.25\",\"urlForecastGridData\":\"g\"}",
                stored(R.string.sp_grid));

        // Cleared first, so the null below shows the failed parses stored nothing.
        sp.edit().remove(activity.getString(R.string.sp_grid)).commit();
        // A grid missing its grid-data address is rejected whole, and so is an answer without
        // properties.
        assertFalse(gridTask().parseJSON("{\"properties\":{\"gridX\":1,\"gridY\":2,\"forecastHourly\":\"h\"}}"));
        assertFalse(gridTask().parseJSON("{\"cod\":\"404\"}"));
        assertEquals(null, stored(R.string.sp_grid));
    }

    @Test
    public void requestAndPostTasksReportFailures() {
        // With one argument the grid task takes it as the full address. A 500 reports
        // HTTP_EXCEPTION, {} UNAVAILABLE_DATA, cut-off JSON JSON_PARSE_EXCEPTION, and no argument
        // INVALID_INPUT.
        assertEquals(ResultType.HTTP_EXCEPTION, gridTask().doInBackground(base + "/fail"));
        assertEquals(ResultType.UNAVAILABLE_DATA, gridTask().doInBackground(base + "/empty"));
        assertEquals(ResultType.JSON_PARSE_EXCEPTION, gridTask().doInBackground(base + "/broken"));
        assertEquals(ResultType.INVALID_INPUT, gridTask().doInBackground());

        // The soil key task takes its address first, then name, value pairs for the post form, and
        // reports failures the same way.
        assertEquals(ResultType.HTTP_EXCEPTION, soilKeyTask().doInBackground(base + "/fail", "format", "JSON"));
        assertEquals(ResultType.UNAVAILABLE_DATA, soilKeyTask().doInBackground(base + "/empty", "format", "JSON"));
        assertEquals(ResultType.JSON_PARSE_EXCEPTION, soilKeyTask().doInBackground(base + "/broken", "format", "JSON"));
        assertEquals(ResultType.INVALID_INPUT, soilKeyTask().doInBackground());

        // An odd count leaves the last name unpaired; it is dropped, leaving the one field a=1.
        FormBody form = (FormBody) soilKeyTask().getPostData(new String[] {"a", "1", "b"});
        assertEquals(1, form.size());
        assertEquals("a", form.name(0));
        assertEquals("1", form.value(0));
    }

    /**
     * Builds one hourly period in the shape the hourly forecast answer uses, with wind as text
     * carrying units.
     */
    private static String period(String startTime, int temperature, String wind) {
        return "{\"startTime\":\"" + startTime + "\",\"temperature\":" + temperature + ",\"windSpeed\":\"" + wind + "\"}";
    }

    private GetForecastHourlyTask hourlyTask() {
        return new GetForecastHourlyTask(activity.getApplicationContext(), activity, handler());
    }

    @Test
    public void hourlyTaskKeepsFiveCalendarDaysInChicagoTime() {
        ZoneId chicago = ZoneId.of("America/Chicago");
        // 23:00 on Jan 9 in Chicago; 23:59 four dates on is kept, 00:00 five dates on ends the list.
        assertTrue(hourlyTask().parseJSON("{\"properties\":{\"periods\":["
                + period("2026-01-10T05:00:00+00:00", 41, "10 mph") + ","
                + period("2026-01-13T23:59:00-06:00", 50, "5 to 10 mph") + ","
                + period("2026-01-14T06:00:00+00:00", 60, "10 mph") + ","
                + period("2026-01-11T00:00:00+00:00", 70, "10 mph") + "]}}"));

        List<Weather> hours = storedList(R.string.sp_forecastHourly, new TypeToken<ArrayList<Weather>>() {});
        // Two hours: the 00:00 entry stops the list, so the later 70 °F entry is dropped even
        // though its time falls inside the span.
        assertEquals(2, hours.size());
        // 05:00 UTC is 23:00 the evening before in Chicago (UTC-6), and the stored time keeps the
        // Chicago zone.
        assertEquals(ZonedDateTime.of(2026, 1, 9, 23, 0, 0, 0, chicago), hours.get(0).getZonedDateTime());
        assertEquals(ZonedDateTime.of(2026, 1, 13, 23, 59, 0, 0, chicago), hours.get(1).getZonedDateTime());
        assertEquals(50.0, hours.get(1).getTemperature(), 0);
        // A range such as 5 to 10 mph is stored as its first number, 5.
        assertEquals(5.0, hours.get(1).getWindSpeed(), 0);
    }

    @Test
    public void gridDataSpreadsRainOverStoredHoursAndSumsDays() {
        // The stored latitude is copied into each day, as the check at the end shows.
        sp.edit().putString(activity.getString(R.string.sp_lat), "40").commit();
        // Chicago 00:00, 01:00, 02:00 on Jan 10, 00:00 on Jan 11 and 00:00, 01:00 on Jan 12.
        assertTrue(hourlyTask().parseJSON("{\"properties\":{\"periods\":["
                + period("2026-01-10T06:00:00+00:00", 50, "1 mph") + ","
                + period("2026-01-10T07:00:00+00:00", 59, "1 mph") + ","
                + period("2026-01-10T02:00:00-06:00", 68, "1 mph") + ","
                + period("2026-01-11T06:00:00+00:00", 77, "1 mph") + ","
                + period("2026-01-12T06:00:00+00:00", 77, "1 mph") + ","
                + period("2026-01-12T07:00:00+00:00", 77, "1 mph") + "]}}"));

        // Runs after the hourly parse, since it spreads rain over the stored hours and builds the
        // days from them.
        GetForecastGridDataTask task = new GetForecastGridDataTask(activity.getApplicationContext(), activity, handler());
        // Each value is split evenly over the hours of its span: 6.0 over PT3H gives 2 to each of
        // the first three stored hours; 4.0 over PT2H covers the second day's 00:00; 24.0 over
        // PT12H reaches the third day's 00:00; 48.0 over P1D gives its 01:00 two. 12.0 over PT6H
        // falls on no stored hour.
        assertTrue(task.parseJSON("{\"properties\":{\"quantitativePrecipitation\":{\"values\":["
                + "{\"validTime\":\"2026-01-10T06:00:00+00:00/PT3H\",\"value\":6.0},"
                + "{\"validTime\":\"2026-01-10T09:00:00+00:00/PT6H\",\"value\":12.0},"
                + "{\"validTime\":\"2026-01-11T05:00:00+00:00/PT2H\",\"value\":4.0},"
                + "{\"validTime\":\"2026-01-11T19:00:00+00:00/PT12H\",\"value\":24.0},"
                + "{\"validTime\":\"2026-01-12T07:00:00+00:00/P1D\",\"value\":48.0}]}}}"));

        List<Weather> hours = storedList(R.string.sp_forecastHourly, new TypeToken<ArrayList<Weather>>() {});
        for (Weather hour : hours) {
            assertEquals(2.0, hour.getRainVolume(), 1e-9);
        }
        List<DailyWeather> days = storedList(R.string.sp_forecastDaily, new TypeToken<ArrayList<DailyWeather>>() {});
        // Three Chicago days. The first: 50, 59 and 68 °F become 10, 15 and 20 °C, so min 10, max
        // 20, mean 15, and rain 3 × 2 = 6. The second has the one 77 °F hour, 25 °C, and rain 2.
        assertEquals(3, days.size());
        assertEquals(10.0, days.get(0).getMinTemp(), 1e-9);
        assertEquals(20.0, days.get(0).getMaxTemp(), 1e-9);
        assertEquals(15.0, days.get(0).getMeanTemp(), 1e-9);
        assertEquals(6.0, days.get(0).getRainfall_mm(), 1e-9);
        // Its calendar is day 10 of the year, the Chicago date of the first hour.
        assertEquals(10, days.get(0).getCalendar().get(Calendar.DAY_OF_YEAR));
        assertEquals(40.0, days.get(0).getLat(), 0);
        assertEquals(25.0, days.get(1).getMeanTemp(), 1e-9);
        assertEquals(2.0, days.get(1).getRainfall_mm(), 1e-9);
    }

    @Test
    public void etoFollowsHargreavesForOneDayAndLatitude() {
        // FAO-56 worked by hand for June 21 (day 172) at 40 N, 18 to 30 °C: Ra 41.87 MJ/m2/day,
        // ETo = 0.0023 * 0.408 * Ra * (24 + 17.8) * sqrt(12) = 5.690 mm.
        DailyWeather day = new DailyWeather();
        Calendar calendar = Calendar.getInstance();
        // Day of year and latitude feed the radiation term, so both are set before calculateETO,
        // which reads them together with the temperatures.
        calendar.set(Calendar.DAY_OF_YEAR, 172);
        day.setCalendar(calendar);
        day.setLat(40);
        day.setMinTemp(18);
        day.setMaxTemp(30);
        day.calculateETO();
        assertEquals(5.690, day.getETo_mm(), 0.001);
    }

    @Test
    public void soilTasksStoreKeyListAndLayersOfTheFirstSoilType() {
        // The first cell of each row is joined into a parenthesised, comma-separated list; an
        // empty table still succeeds and stores ().
        assertTrue(soilKeyTask().parseJSON("{\"Table\":[[\"a\"],[\"b\"]]}"));
        assertEquals("(a,b)", stored(R.string.sp_soilKey));
        assertTrue(soilKeyTask().parseJSON("{\"Table\":[]}"));
        assertEquals("()", stored(R.string.sp_soilKey));

        GetSoilDataTask data = new GetSoilDataTask(activity.getApplicationContext(), activity, handler());
        // The first row is a header. The soil type is the first data row's, A, and its layers are
        // taken until a row of another type, so the later A row after B is left out.
        assertTrue(data.parseJSON("{\"Table\":[[\"Soil type: \",\"Depth (in)\",\"FC\",\"WP\",\"AWC\",\"Sand\",\"Silt\",\"Clay\",\"Texture\"],"
                + "[\"A\",\"0  to  8\",\"2.9\",\"1.2\",\"1.7\",\"40\",\"42\",\"18\",\"Loam\"],"
                + "[\"A\",\"8  to  39\",\"4.2\",\"2.6\",\"1.6\",\"25\",\"30\",\"45\",\"Clay\"],"
                + "[\"B\",\"0  to  16\",\"4.4\",\"2.8\",\"1.6\",\"14\",\"32\",\"54\",\"Clay\"],"
                + "[\"A\",\"39  to  50\",\"4.0\",\"2.4\",\"1.6\",\"35\",\"22\",\"43\",\"Clay\"]]}"));
        assertEquals("A", stored(R.string.sp_soilType));
        List<Soil> layers = storedList(R.string.sp_layerOfSoil, new TypeToken<ArrayList<Soil>>() {});
        assertEquals(2, layers.size());
        Soil top = layers.get(0);
        // After the type column, cells map in order to depth, FC, WP, AWC, sand, silt, clay and
        // texture, all kept as text.
        assertEquals(Arrays.asList("0  to  8", "2.9", "1.2", "1.7", "40", "42", "18", "Loam"), Arrays.asList(top.getDepth_in(),
                top.getFC(), top.getWP(), top.getAWC(), top.getSand(), top.getSilt(), top.getClay(), top.getTexture()));
        assertEquals("8  to  39", layers.get(1).getDepth_in());
    }

    @Test
    public void weatherTimeKeepsItsZoneThroughGson() {
        Weather weather = new Weather();
        ZonedDateTime time = ZonedDateTime.of(2026, 7, 1, 13, 0, 0, 0, ZoneId.of("America/Chicago"));
        weather.setZonedDateTime(time);
        // The round trip keeps the zone's region, not just its offset.
        Weather back = GsonUtil.gsonWeather.fromJson(GsonUtil.gsonWeather.toJson(weather), Weather.class);
        assertEquals(time, back.getZonedDateTime());
        assertEquals(ZoneId.of("America/Chicago"), back.getZonedDateTime().getZone());
    }
}
