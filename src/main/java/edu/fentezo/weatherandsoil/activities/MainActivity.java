/*
 * Shows the current weather and soil name for a stored location, with forecast tabs below, and
 * reloads everything on each resume and from the refresh menu item. A refresh reads latitude and
 * longitude from default shared preferences, then starts two chains of background tasks that all
 * share one Handler: grid, then hourly forecast, then grid forecast data, then the screen redraw;
 * and alongside it soil key, then soil data. Between steps the activity reads values back as JSON
 * strings from shared preferences, so each step uses whatever is stored under its key when it
 * runs. The handler must exist before any task starts, which onCreate ensures ahead of onResume.
 */
package edu.fentezo.weatherandsoil.activities;

import adapters.TabAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jakewharton.threetenabp.AndroidThreeTen;

import edu.fentezo.weatherandsoil.R;

import fragments.DailyWeatherFragment;
import fragments.HourlyWeatherFragment;
import fragments.SoilFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import models.DailyWeather;
import models.Grid;
import models.Soil;
import models.Weather;

import org.threeten.bp.format.DateTimeFormatter;

import tasks.GetForecastGridDataTask;
import tasks.GetForecastHourlyTask;
import tasks.GetGridTask;
import tasks.GetSoilDataTask;
import tasks.GetSoilKeyTask;
import tasks.IdTask;

import utils.GsonUtil;

public class MainActivity extends AppCompatActivity {

    public static final String tag="MainActivity";



    private Handler handler;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    TextView currTemperature;
    TextView currRainVolume;
    TextView currWindSpeed;
    TextView currLatitude;
    TextView currLongitude;
    TextView lastUpdateTime;
    TextView soilTypeView;

    private WebView webView;

    /**
     * Starting coordinates only; every refresh calls updateLocation first, which replaces both
     * with the stored or default values before any request uses them.
     */
    private String lat = "30.33";
    private String lon = "-95.973968";

    private Grid grid = new Grid();
    private Weather currWeather = new Weather();

    /**
     * updateWeather replaces both lists wholesale when stored JSON is present; the 5 is only an
     * initial capacity, not a limit.
     */
    private List<Weather> forecastHourly = new ArrayList<>();
    private List<DailyWeather> forecastDaily = new ArrayList<>(5);

    private Soil soil = new Soil();
    /**
     * Stays empty until updateWeather reads the stored soil type during a redraw.
     */
    private String soilType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The ThreeTen time zone data is set up here, before updateCurrWeatherUI formats a zoned
        // time with it.
        AndroidThreeTen.init(this);

        currTemperature = findViewById(R.id.curr_temperature);
        currRainVolume = findViewById(R.id.curr_rainVolume);
        currWindSpeed = findViewById(R.id.curr_windSpeed);
        lastUpdateTime = findViewById(R.id.curr_date);
        soilTypeView = findViewById(R.id.curr_soilType);
        currLatitude = findViewById(R.id.curr_latitude);
        currLongitude = findViewById(R.id.curr_longitude);
        webView = findViewById(R.id.web_view);


        // Every task below is given this handler. The id of the task that finished starts the next
        // step: grid gives the hourly forecast, hourly the grid forecast data, grid data the
        // redraw, soil key the soil data. Any other id is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case IdTask.ID_GetGridTask:
                        getForecastHourly();
                        break;
                    case IdTask.ID_GetForecastHourlyTask:
                        getForecastGridData();
                        break;
                    case IdTask.ID_GetForecastGridDataTask:
                        updateWeatherUI();
                        break;
                    case IdTask.ID_GetSoilKeyTask:
                        getSoilData();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "onResume is called");
        // Every return to this screen, including coming back from MapsActivity after a search,
        // re-reads the location and reloads all data.
        refreshWeather();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            Log.d(tag, "item clicked");
            refreshWeather();
        }else if(id == R.id.action_about){
            aboutDialog();
        }else if (id == R.id.action_map){
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
        }

        // Refresh, about and map are still passed on to the base class, so its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }



    /**
     * The grid and soil key requests start together; the two chains then run independently, and
     * only the weather chain ends in updateWeatherUI.
     */
    private void refreshWeather(){
        Log.d(tag, "refreshWeather() is called");
        updateLocation();
        getGrid();
        getSoilKey();
    }

    private void updateLocation(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Coordinates stay strings because they go straight into task parameters and the soil SQL;
        // the defaults match those in MapsActivity.
        lat = sp.getString(getString(R.string.sp_lat), "29.76328");
        lon = sp.getString(getString(R.string.sp_lon), "-95.36327");
    }

    private void getGrid(){
        Log.d(tag, "getGrid() is called");
        GetGridTask getGridTask = new GetGridTask(getApplicationContext(), this, handler);
        // Latitude is passed before longitude.
        getGridTask.execute(lat, lon);
    }

    private void getForecastHourly(){

        // Re-reads the grid from preferences so the URL comes from the grid JSON currently stored,
        // not from the empty Grid the field was built with.
        updateGrid();
        GetForecastHourlyTask forecastHourlyTask = new GetForecastHourlyTask(getApplicationContext(), this, handler);
        forecastHourlyTask.execute(grid.getUrlForecastHourly());
    }

    private void getForecastGridData(){
        // Same reload as in getForecastHourly, so this URL also comes from the stored grid.
        updateGrid();
        GetForecastGridDataTask getForecastGridDataTask = new GetForecastGridDataTask(getApplicationContext(), this, handler);
        getForecastGridDataTask.execute(grid.getUrlForecastGridData());
    }

    private void getSoilKey(){
        String url = getSoilDataUrl();

        // WKT puts x before y, so longitude comes first: lat 29.76328 and lon -95.36327 give
        // 'POINT (-95.36327 29.76328)'.
        String querySQL = "SELECT * FROM SDA_Get_Mukey_from_intersection_with_WktWgs84(" + "'POINT (" + lon + ' ' +lat + ")')";

        // Laid out as the URL followed by name and value pairs: the format, then the query text.
        String[] params = new String[]{url, "format", "JSON", "query", querySQL};
        GetSoilKeyTask getSoilKeyTask = new GetSoilKeyTask(getApplicationContext(), this, handler);
        getSoilKeyTask.execute(params);
    }

    private void getSoilData(){
        Log.d(tag, "getSoilData() is called");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to empty when no key list is stored; the string is pasted right after "in", so
        // it has to already be a parenthesised list such as (123,456).
        String keys = sp.getString(getString(R.string.sp_soilKey), "");

        Log.d(tag, "at Main keys is: "+ keys);
        String url = getSoilDataUrl();

        // Keeps only major components that have a percentage, and turns horizon depths into whole
        // inches, e.g. tops and bottoms of 0 and 25 give "0  to  10". Water percentages become
        // inches per 12, so field capacity 30 gives 3.6, wilting point 15 gives 1.8 and AWC 1.8.
        // Rows are ordered by key, largest component first, then by horizon top depth.
        String querySQL = "SELECT " +
                " C.compname AS 'Soil type: ',"  +
                "CONCAT(cast(ROUND((H.hzdept_r/2.54),0) as integer),'  to  ', cast(ROUND(H.hzdepb_r/2.54,0) as integer)) AS \"Depth (in)\", " +
                "ROUND((H.wthirdbar_r/100*12),1) AS \"Field Capacity\", " +
                "ROUND((H.wfifteenbar_r/100*12),1) AS \"Wilting Point\", " +
                "ROUND((H.wthirdbar_r/100*12),1)- ROUND((H.wfifteenbar_r/100*12),1) AS AWC, " +

                "H.sandtotal_r AS Sand, " +
                "H.silttotal_r AS Silt, " +
                "H.claytotal_r AS Clay, " +
                "CT.texcl AS Texture " +

                "FROM mapunit M WITH (nolock) " +
                "INNER JOIN component C " +
                "ON M.mukey = C.mukey AND M.mukey in "+keys+" " +

                "AND C.comppct_r IS NOT NULL " +
                "LEFT OUTER JOIN chorizon H " +
                "ON C.cokey = H.cokey " +
                "AND H.hzdept_r IS NOT NULL " +
                "AND H.hzdepb_r IS NOT NULL " +
                "LEFT OUTER JOIN chtexturegrp CHTG " +
                "ON H.chkey = CHTG.chkey " +
                "AND CHTG.rvindicator = 'Yes' " +
                "LEFT OUTER JOIN chtexture CT ON CHTG.chtgkey = CT.chtgkey " +
                "WHERE C.majcompflag='Yes' " +
                "ORDER BY M.mukey, C.comppct_r DESC, C.cokey, H.hzdept_r ASC";


        // Unlike the key request, the format value here is JSON+COLUMNNAME.
        String[] params = new String[]{url, "format", "JSON+COLUMNNAME", "query", querySQL};
        GetSoilDataTask getSoilDataTask = new GetSoilDataTask(getApplicationContext(), this, handler);
        getSoilDataTask.execute(params);
    }




    private String getSoilDataUrl(){
        // A URL stored in preferences takes precedence over the built-in service address.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.sp_soilDataUrl),
                "https://sdmdataaccess.sc.egov.usda.gov/Tabular/SDMTabularService/post.rest");
    }

    private void updateWeather(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Both strings default to empty, and an empty string leaves the list from the previous
        // load in place.
        String forecastHourlyJson = sp.getString(getString(R.string.sp_forecastHourly), "");
        String forecastDailyJson = sp.getString(getString(R.string.sp_forecastDaily), "");

        if(!forecastHourlyJson.isEmpty()){
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Weather objects instead of plain maps.
            Type hourlyListType = new TypeToken<ArrayList<Weather>>(){}.getType();
            forecastHourly = GsonUtil.gsonWeather.fromJson(forecastHourlyJson, hourlyListType);

            // The first hourly entry is treated as the current weather.
            currWeather = forecastHourly.get(0);
        }


        if(!forecastDailyJson.isEmpty()){
            Type dailyListType = new TypeToken<ArrayList<DailyWeather>>(){}.getType();
            forecastDaily = GsonUtil.gsonWeather.fromJson(forecastDailyJson, dailyListType);
        }

        // Read on every redraw, so it shows whatever soil type is stored at that moment, since the
        // soil chain runs separately.
        soilType = sp.getString(getString(R.string.sp_soilType), "");
    }

    private void updateGrid(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String gridJson = sp.getString(getString(R.string.sp_grid), "");
        if(!gridJson.isEmpty()){
            grid = GsonUtil.gson.fromJson(gridJson, Grid.class);
        }
    }


    private void updateWeatherUI(){

        // Loads from preferences first so that the current panel and the tabs are drawn from the
        // same data.
        updateWeather();

        updateCurrWeatherUI();
        updateFutureWeatherUI();
    }

    private void updateCurrWeatherUI(){
        // 25.4 millimetres per inch: a volume of 12.7 is shown as 0.500 in.
        double currRainInches = currWeather.getRainVolume() / 25.4 ;

        // Gives a slash-separated date, a dash, then a 24-hour time.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd-HH:mm");
        String lastUpdate = formatter.format(currWeather.getZonedDateTime());

        currTemperature.setText("Temp: " + String.format("%.2f", currWeather.getTemperature()) + " °F");
        currRainVolume.setText("Rain: " + String.format("%.3f", currRainInches) + " in");
        currWindSpeed.setText("Wind: " + String.format("%.2f", currWeather.getWindSpeed()) + " mph");

        lastUpdateTime.setText("Time: " + lastUpdate);
        soilTypeView.setText("Soil Name: " + soilType);

        // %+.4f forces a sign and four decimals: "29.76328" becomes +29.7633 and "-95.36327"
        // becomes -95.3633.
        currLatitude.setText("Lat: " + String.format("%+.4f", Double.valueOf(lat)));
        currLongitude.setText("Lon: " + String.format("%+.4f", Double.valueOf(lon)));
        Log.d(tag, "updateCurrWeatherUI() is called");
    }



    private void updateFutureWeatherUI(){
        Log.d(tag, "updateFutureWeatherUI() is called");
        // Views are looked up and given a new adapter on every redraw, so the tabs are rebuilt
        // with fresh fragments each time.
        viewPager = findViewById(R.id.viewPager);
        addFragmentsToViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // Linked after the adapter is set, so the tabs are built from the pages just added.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void addFragmentsToViewPager(ViewPager viewPager){
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        getSupportFragmentManager().getFragments().clear();
        adapter.addFragment(new HourlyWeatherFragment(), "Hourly");
        adapter.addFragment(new DailyWeatherFragment(), "Daily");
        adapter.addFragment(new SoilFragment(), "Soil");
        // Pages are added in the order Hourly, Daily, Soil, which is the order the tabs appear.
        viewPager.setAdapter(adapter);
    }

    @SuppressLint("RestrictedApi")
    private void aboutDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the dialog supplies the container when setView is used.
        final View view = inflater.inflate(R.layout.about_layout, null);

        builder.setView(view);
        // The webView field now points at the dialog's WebView, replacing the one found in
        // onCreate.
        webView = view.findViewById(R.id.web_view);

        // Loads a page bundled in the app's assets folder.
        webView.loadUrl("file:///android_asset/about.html");

        // Add the buttons
        builder.setPositiveButton(R.string.dialog_ok,  (dialog, id) -> {
            // User clicked OK button
            dialog.dismiss();
        });

        // Builds and shows the dialog in one call; the OK button only dismisses it.
        builder.show();
    }


}
