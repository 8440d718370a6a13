/*
 * Lets the user choose the location that the weather screen uses. Stored coordinates are loaded in
 * onCreate, replaced by the last GPS fix once the map is ready if location permission is granted,
 * and marked on the map. A search takes an address or a "lat,lon" pair, geocodes it, moves the
 * marker and saves the result to default shared preferences under the same keys MainActivity reads
 * when it resumes. The Show Data button opens MainActivity.
 */
package edu.fentezo.weatherandsoil.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import edu.fentezo.weatherandsoil.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        View.OnClickListener {

    /**
     * Null until onMapReady runs; markLocation depends on it being set.
     */
    private GoogleMap mMap;
    /**
     * Kept so that a search can remove the old marker before adding the new one.
     */
    private Marker markerMap;
    private double lat;
    private double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Asynchronous: onMapReady is called later with the map.
        mapFragment.getMapAsync(this);
        Button btnSearchLocation = findViewById(R.id.button_searchLocation);
        Button btnShowData = findViewById(R.id.button_showData);

        btnSearchLocation.setOnClickListener(this);
        btnShowData.setOnClickListener(this);

        // Loaded here so lat and lon hold stored or default values when the map becomes ready
        // without a GPS fix.
        updateLocation();
    }

    /**
     * Called when the map is ready to be used. If the location permission is granted,
     * marks the last known GPS location (or the stored one) and moves the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission, no marker is placed and the camera is not moved.
            return;
        }

        // May be null when the GPS provider has no fix; the coordinates loaded in onCreate are
        // then used.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if(location != null){
            lat = location.getLatitude();
            lon = location.getLongitude();
        }

        markLocation();


    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.button_searchLocation:
                try {
                    searchLocation();
                } catch (IOException e) {
                    // A geocoder failure is only printed; the marker is not moved and nothing is
                    // saved.
                    e.printStackTrace();
                }
                break;
            case R.id.button_showData:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void searchLocation() throws IOException {
        EditText address = findViewById(R.id.inputAddress);

        String searchedAddress = address.getText().toString();

        if(searchedAddress != null && !searchedAddress.equals("")) {
            List<Address> list = null;
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            // For a "lat,lon" entry, isLatLon has already put the numbers into lat and lon, and
            // reverse geocoding looks up one address there; any other text is looked up by name,
            // at most one result.
            if(isLatLon(searchedAddress)){
                list = geocoder.getFromLocation(lat, lon, 1);
            }else {
                list = geocoder.getFromLocationName(searchedAddress, 1);
            }

            // With no match, the marker and the saved location are left as they were.
            if(list == null || list.size() == 0)
                return;

            Address locationAddress = list.get(0);

            // Coordinates come from the found address, so a typed pair is replaced by that
            // address's own position.
            lat = locationAddress.getLatitude();
            lon = locationAddress.getLongitude();

            // No marker exists yet if the map was shown without location permission
            if(markerMap != null)
                markerMap.remove();
            markLocation();


            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(getString(R.string.sp_lat), String.valueOf(lat));
            editor.putString(getString(R.string.sp_lon), String.valueOf(lon));
            // commit writes synchronously, so the values are stored before Show Data can open
            // MainActivity.
            editor.commit();
        }
    }

    private void markLocation(){
        LatLng latLong = new LatLng(lat, lon);
        // Placed at zoom 15; the new marker is kept for the next search to remove.
        markerMap = mMap.addMarker(new MarkerOptions()
                .position(latLong)
                .title("Marker"));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLong, 15);
        mMap.animateCamera(cameraUpdate);
    }

    private void updateLocation(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Same defaults as MainActivity, so both screens start from the same point.
        String latString = sp.getString(getString(R.string.sp_lat), "29.76328");
        String lonString = sp.getString(getString(R.string.sp_lon), "-95.36327");

        lat = Double.valueOf(latString);
        lon = Double.valueOf(lonString);
    }

    /**
     * "29.76, -95.36" splits into two tokens that both parse, since parseDouble ignores
     * surrounding spaces; "Houston, TX" fails on the first token, and "1,2,3" fails the count.
     * Only when both numbers parse are lat and lon overwritten.
     */
    private boolean isLatLon(String addressText){
        String[] addrTokens = addressText.trim().split(",");

        if(addrTokens.length != 2)
            return false;

        double parsedLat, parsedLon;

        try {
            parsedLat = Double.parseDouble(addrTokens[0]);
        }catch (Exception e){
            return false;
        }

        try {
            parsedLon = Double.parseDouble(addrTokens[1]);
        }catch (Exception e){
            return  false;
        }

        lat = parsedLat;
        lon = parsedLon;
        return true;
    }
}
