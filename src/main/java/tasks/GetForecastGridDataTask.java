/*
 * Fetches grid forecast data through GenericRequestTask. In parseJSON, on the background thread,
 * it spreads each quantitativePrecipitation interval's amount evenly over the stored hourly
 * Weather entries that the interval covers. It loads the hourly list from SharedPreferences,
 * indexes it by time and fills in rain volumes. It then derives one DailyWeather per date with
 * temperatures, rain and ETo, and writes the daily list and the updated hourly list back. The
 * hourly list must be stored before this runs. getTaskId tags the handler message sent when the
 * task finishes.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import models.DailyWeather;
import models.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import utils.GsonUtil;

/**
 * This class is built for get forecast grid data task.
 */
public class GetForecastGridDataTask extends GenericRequestTask {

    public static final String tag = "GetForecastGridDataTask";

    public GetForecastGridDataTask(Context context, MainActivity activity, Handler handler) {
        super(context, activity, handler);
    }

    /**
     * MainActivity's handler receives this value as Message.what, which tells it which task
     * finished.
     */
    @Override
    public int getTaskId() {
        return IdTask.ID_GetForecastGridDataTask;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean parseJSON(String response) {

        List<Weather> listForecastHourly = getForecastHourly();
        // Lookups use ZonedDateTime.equals, which compares local date-time, offset and zone ID. An
        // hourly entry matches only when its timestamp carries the same America/Chicago zone that
        // the interval starts are converted to below.
        Map<ZonedDateTime, Weather> weatherByTime = new HashMap<>(listForecastHourly.size());
        for(Weather w: listForecastHourly)
            weatherByTime.put(w.getZonedDateTime(), w);


        try {
            JSONObject jsonObject = new JSONObject(response);

            String code = jsonObject.optString("cod");
            // Any JSONException from a missing properties, quantitativePrecipitation or values key
            // goes to the catch block, which returns false and leaves both stored lists untouched.
            if ("404".equals(code)) {
                return false;
            }

            JSONObject jsonProperties = jsonObject.getJSONObject("properties");
             JSONObject  jsonObjectQuantitativePre = jsonProperties.getJSONObject("quantitativePrecipitation");
            Log.d(tag,"quantitativePrecipitation: " + jsonObjectQuantitativePre.toString());
            JSONArray jsonArray = jsonObjectQuantitativePre.getJSONArray("values");
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectOfArr = jsonArray.getJSONObject(i);


                // validTime is an ISO interval "start/duration". The start with its offset fills
                // 25 characters and "/" is position 25, so the duration starts at 26, e.g. "PT6H"
                // gives 6 hours and "P1D" gives 24.
                String rawTime = jsonObjectOfArr.getString("validTime");
                DateTimeFormatter formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
                ZonedDateTime currZonedDateTime =
                        ZonedDateTime.parse(rawTime.substring(0, 25), formatter).withZoneSameInstant(ZoneId.of("America/Chicago"));
                // hours of the duration in the ISO interval
                int hours=    (int) Duration.parse(rawTime.substring(26)).toHours();
                double rain= jsonObjectOfArr.getDouble("value");

                Log.d(tag,"curr time is: " +currZonedDateTime.toString() + " and the rain is:"+rain);
                Log.d(tag,"raw time is: " +rawTime + " and the rain is:"+rain);
                Log.d(tag,"rain is:" + jsonObjectOfArr.getString("value")+"for "+ hours+" hours");

                // The amount is split evenly across the interval. For example, a value of 6.0 with
                // PT6H sets 1.0 on each of the six hourly keys present. Hours absent from the map
                // are skipped. A zero-hour duration skips the loop, so there is never a division
                // by zero.
                for(int j=0;j<hours;j++){

                    ZonedDateTime temp =currZonedDateTime.plusHours(j);

                    Log.d(tag,"start time is: " +currZonedDateTime.toString() +" + "+j+
                            " hour and then it is: " + temp.toString() + " add rain:"+rain+" / "+hours);
                    if(weatherByTime.containsKey(temp))
                    {
                        double rainEveryHour=rain/hours;
                        // The rain volume is set rather than added, so a later interval covering
                        // the same hour replaces the earlier value.
                        weatherByTime.get(temp).setRainVolume(rainEveryHour);
                    }

                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // The daily totals are computed after rain has been filled in, and both lists are saved
        // only when every interval parsed.
        calculateDailyWeather(listForecastHourly);
        saveFutureWeather( listForecastHourly);
        return true;
    }

    /**
     * Read hourly future weather data from sharedPreferences.
     * @return List of Weather
     */
    private List<Weather> getForecastHourly() {


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(context.getResources().getString(R.string.sp_forecastHourly), "");
        if(!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Weather>>(){}.getType();
            return GsonUtil.gsonWeather.fromJson(json, type);
        }

        // Returns null when no hourly forecast has been stored yet.
        return null;

    }

    /**
     * Save List of Weather to sharedPreferences.
     * @param listForecastHourly
     */
    private void saveFutureWeather(List<Weather> listForecastHourly) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();


        String json = GsonUtil.gsonWeather .toJson(listForecastHourly);
        editor.putString(activity.getResources().getString(R.string.sp_forecastHourly), json);
        // commit writes synchronously, which is acceptable here because parseJSON runs off the UI
        // thread. The hourly fragment reads this key.
        editor.commit();
    }

    /**
     * Groups hourly readings by date in ascending order and computes min, max and mean
     * temperature, total rain and ETo for each day. Latitude falls back to "29.76328" when none is
     * stored.
     */
    private void calculateDailyWeather(List<Weather> listForecastHourly){
        // convert it to map
        Log.d(tag,"calculateDailyWeather() is called");
        // A TreeMap keeps the days in ascending date order, so the saved daily list runs from the
        // earliest date to the latest.
        Map<LocalDate, List<Weather>> map = new TreeMap<> ();
        for (Weather w : listForecastHourly) {
            LocalDate day= w.getZonedDateTime().toLocalDate();
            if (!map.containsKey(day) ) {
                map.put(day, new ArrayList<Weather>());
            }
            map.get(day).add(w);
        }
        Log.d(tag,"map.size() is: "+ map.size());
        //loop and calculate daily weather
        List<DailyWeather> forecastDaily= new ArrayList<>(5);
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
        // Double.valueOf below throws NumberFormatException if the stored latitude is not numeric.
        String latString=preferences.getString( context.getResources().getString(R.string.sp_lat),"29.76328");
        for(LocalDate day : map.keySet() )
        {
            List<Weather> currDayWeatherList=map.get(day);
            DailyWeather d= new DailyWeather();
            d.setLat(Double.valueOf( latString));
            Calendar calendar = Calendar.getInstance();
            // Only the date changes. The time of day stays current, and calculateETO reads only
            // DAY_OF_YEAR.
            calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            d.setCalendar( calendar);


            // The maximum starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
            // positive double. Every day has at least one entry, so both seeds are always
            // replaced.
            double totalTemp = 0, minTemp=Double.MAX_VALUE, maxTemp=-Double.MAX_VALUE;
            double totalRain = 0;
            for(Weather wh : currDayWeatherList )
            {
                double currTemp = wh.getTemperature();
                // Converts Fahrenheit to Celsius, so 77 becomes 25.
                currTemp = (currTemp - 32) * 5 / 9;
                // Hours not covered by any interval keep whatever rain volume they were stored
                // with.
                double rain = wh.getRainVolume();
                totalTemp += currTemp;
                minTemp = Math.min(minTemp, currTemp);
                maxTemp = Math.max(maxTemp, currTemp);
                totalRain += rain;

            }
            d.setMaxTemp( maxTemp);
            d.setMinTemp( minTemp);
            d.setMeanTemp( totalTemp/ currDayWeatherList.size());// TODO: here assume the time are same for all days
            d.setRainfall_mm(totalRain);

            // This must come after the calendar, latitude and temperatures are set, because
            // calculateETO reads all of them.
            d.calculateETO();


            forecastDaily.add(d);
            Log.d(tag,"ETO IS: "+ d.getETo_mm());
        }


        Log.d(tag,"forecastDaily size is: "+ forecastDaily.size());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String json = GsonUtil.gsonWeather .toJson(forecastDaily);
        // DailyWeatherFragment reads this key.
        editor.putString(context.getResources().getString(R.string.sp_forecastDaily), json);
        editor.commit();

    }



}
