/*
 * Checks the map screen: which place it marks on opening, how typed text is looked up and stored,
 * and the hand-off to the main screen. DeviceGeocoder stands in for the platform geocoder,
 * answering from a table that tests fill in PLACES and logging every lookup in SEARCHES; both are
 * static and are cleared before each test. Markers and camera are read from the map that
 * SupportMapFragment hands over.
 */
package edu.fentezo.weatherandsoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import edu.fentezo.weatherandsoil.activities.MainActivity;
import edu.fentezo.weatherandsoil.activities.MapsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;

/** The map screen's jobs, through MapsActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityTest.DeviceGeocoder.class)
public class MapsActivityTest {

    /** The device's geocoder: answers the places that a test gives it, and logs the searches. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Place name to {lat, lon}; a name not here gets an empty result, as if the geocoder knew
         * nothing.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();
        /**
         * Every lookup in order: names as typed, coordinates as lat,lon joined from the doubles'
         * string forms.
         */
        static final List<String> SEARCHES = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            SEARCHES.add(name);
            double[] place = PLACES.get(name);
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(address(place[0], place[1]));
        }

        /**
         * Reverse lookups always succeed with an address at exactly the given point.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            SEARCHES.add(latitude + "," + longitude);
            return Collections.singletonList(address(latitude, longitude));
        }

        private static Address address(double latitude, double longitude) {
            Address address = new Address(Locale.US);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return address;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The tables are static, so they are emptied before each test to keep one test's places and
     * searches out of the next.
     */
    @Before
    public void resetDevice() {
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.SEARCHES.clear();
    }

    /**
     * getMapAsync delivers the map through a callback on the main looper, so the looper is idled
     * before reading; the one-slot array lets the lambda hand the map back.
     */
    private static GoogleMap mapOf(MapsActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * Passes only if the map has exactly one marker at the point and the camera is centred on it
     * at zoom 15.
     */
    private static void assertMarkedAt(GoogleMap map, double lat, double lon) {
        assertEquals(1, map.getMarkers().size());
        LatLng marker = map.getMarkers().get(0).getPosition();
        assertEquals(lat, marker.latitude, 1e-9);
        assertEquals(lon, marker.longitude, 1e-9);
        assertEquals(lat, map.getCamera().target.latitude, 1e-9);
        assertEquals(lon, map.getCamera().target.longitude, 1e-9);
        assertEquals(15f, map.getCamera().zoom, 0f);
    }

    /**
     * Returns null when the key was never stored.
     */
    private static String stored(Context context, int key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(key), null);
    }

    /**
     * Types the text and presses search, as a user would; the result shows on the same activity.
     */
    private static MapsActivity search(MapsActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.inputAddress)).setText(text);
        activity.findViewById(R.id.button_searchLocation).performClick();
        return activity;
    }

    @Test
    public void mapMenuOpensTheMapMarkingTheGpsFix() {
        // Grants location permission and plants a last known GPS fix for the map to mark.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.5);
        fix.setLongitude(-93.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Only created, not started: picking the menu item is all this part needs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(R.id.action_map);
        // The map item starts MapsActivity, and that intent is then used to build it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertMarkedAt(mapOf(maps), 41.5, -93.25);
    }

    @Test
    public void mapMarksTheStoredPlaceWithoutFixAndNothingWithoutPermission() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.sp_lat), "30.35").putString(app.getString(R.string.sp_lon), "-95.9").commit();
        // Without location permission nothing is marked, even with a place stored.
        MapsActivity denied = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertEquals(0, mapOf(denied).getMarkers().size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission but no fix, the stored place is marked.
        MapsActivity noFix = Robolectric.buildActivity(MapsActivity.class).setup().get();
        assertMarkedAt(mapOf(noFix), 30.35, -95.9);
    }

    @Test
    public void searchedAddressMovesTheMarkerAndIsStored() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only this name resolves; the geocoder returns nothing for any other.
        DeviceGeocoder.PLACES.put("Ames, Iowa", new double[] {42.0308, -93.6319});
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();

        search(activity, "Ames, Iowa");

        assertMarkedAt(mapOf(activity), 42.0308, -93.6319);
        // The place is stored as strings in the same form as the geocoder's doubles.
        assertEquals("42.0308", stored(app, R.string.sp_lat));
        assertEquals("-93.6319", stored(app, R.string.sp_lon));
    }

    @Test
    public void latLonIsLookedUpAsCoordinatesAndAnythingElseAsAnAddress() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();

        // Spaces around the text and the comma are dropped, and two numbers are taken as lat,lon
        // and looked up in reverse.
        search(activity, " 30.35, -95.9 ");
        assertMarkedAt(mapOf(activity), 30.35, -95.9);
        assertEquals("30.35", stored(app, R.string.sp_lat));

        // Not two numbers with one comma: searched as addresses, which the geocoder doesn't know.
        search(activity, "1,2,3");
        search(activity, "north,-95.9");
        search(activity, "");
        // The empty text is never looked up, and the other two find nothing, so neither moves the
        // marker nor changes the stored place.
        assertEquals(Arrays.asList("30.35,-95.9", "1,2,3", "north,-95.9"), DeviceGeocoder.SEARCHES);
        assertMarkedAt(mapOf(activity), 30.35, -95.9);
        assertEquals("-95.9", stored(app, R.string.sp_lon));
    }

    @Test
    public void showDataOpensTheMainScreenForTheChosenPlace() throws Exception {
        // Stores a different place first, so the main screen's answer shows which one it used.
        AppHost.pointAt(app, AppHost.stub(), "29.76328", "-95.36327");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        search(maps, "30.4,-95.8");

        // Show Data starts MainActivity; the test builds it from that intent and waits for its
        // data.
        maps.findViewById(R.id.button_showData).performClick();
        Intent intent = shadowOf(maps).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(AppHost.await(() -> !AppHost.text(main, R.id.curr_temperature).isEmpty()));
        // Panel and soil name match the searched point, not the place stored at the start.
        assertEquals("Lat: +30.4000", AppHost.text(main, R.id.curr_latitude));
        assertEquals("Lon: -95.8000", AppHost.text(main, R.id.curr_longitude));
        assertEquals("Soil Name: Crockett", AppHost.text(main, R.id.curr_soilType));
    }
}
