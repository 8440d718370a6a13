/*
 * Turns an hourly forecast JSON into a list of Weather entries and stores it in default shared
 * preferences. parseJSON walks properties.periods in order. For each period it converts the start
 * time to America/Chicago, reads the temperature and takes the number from windSpeed. It stops
 * once periods reach five calendar days past the first. saveFutureWeather runs only after the
 * whole parse succeeds, so a JSONException returns false and leaves the stored forecast untouched.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import models.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

import utils.GsonUtil;

public class GetForecastHourlyTask extends GenericRequestTask {
    public static final String tag = "GetForecastHourlyTask";

    public GetForecastHourlyTask(Context context, MainActivity activity, Handler handler) {
        super(context, activity, handler);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean parseJSON(String jsonData) {
        List<Weather> futureWeatherList = new ArrayList<>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonData);

            // An error body whose cod is "404" is rejected before properties is read, so parseJSON
            // returns false without saving anything.
            if ("404".equals(jsonRoot.optString("cod"))) {
                return false;
            }

            JSONObject jsonProperties = jsonRoot.getJSONObject("properties");
            JSONArray jsonPeriods = jsonProperties.getJSONArray("periods");

            DateTimeFormatter formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
            ZonedDateTime firstZonedDT = null;

            for (int i = 0; i < jsonPeriods.length(); ++i) {
                /* parse JSON */
                Weather futureWeather = new Weather();
                JSONObject jsonPeriodsGroup = jsonPeriods.getJSONObject(i);
                // The first 25 characters of startTime form an ISO offset date-time with seconds
                // and a +hh:mm offset. The parsed value is moved to America/Chicago, so the day
                // counting below uses that zone's calendar.
                final String startTime = jsonPeriodsGroup.getString("startTime");
                final String temperature = jsonPeriodsGroup.getString("temperature");
                final String windSpeed = jsonPeriodsGroup.getString("windSpeed");

                /* process date and time */
                ZonedDateTime currZonedDT =
                        ZonedDateTime.parse(startTime.substring(0, 25), formatter)
                                .withZoneSameInstant(ZoneId.of("America/Chicago"));

                // keep only periods within five calendar days of the first one
                if (i == 0) {
                    firstZonedDT = currZonedDT;
                } else {
                    // Days are counted between local dates, not 24-hour spans. If the first period
                    // falls on day D, periods dated D through D+4 are kept. The loop ends at the
                    // first period on D+5 and drops every later one.
                    if (ChronoUnit.DAYS.between(firstZonedDT.toLocalDate(), currZonedDT.toLocalDate()) >= 5) {
                        break;
                    }
                }
                futureWeather.setZonedDateTime(currZonedDT);

                /* process temperature */
                futureWeather.setTemperature(Double.valueOf(temperature));

                /* process wind speed, e.g. "10 mph" */
                String[] items = windSpeed.split("\\s+");
                // Only the first whitespace-separated token is used: "10 mph" gives 10.0, and "5
                // to 10 mph" gives 5.0.
                futureWeather.setWindSpeed(Double.valueOf(items[0]));

                futureWeatherList.add(futureWeather);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        saveFutureWeather(futureWeatherList);
        return true;
    }

    private void saveFutureWeather(List<Weather> weatherList) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // gsonWeather is required here because its adapter writes each ZonedDateTime as an ISO
        // string.
        String serializedFutureWeather = GsonUtil.gsonWeather.toJson(weatherList);
        editor.putString(activity.getResources().getString(R.string.sp_forecastHourly), serializedFutureWeather);

        // commit writes synchronously, so the forecast is stored before parseJSON returns true.
        editor.commit();
    }

    @Override
    public int getTaskId() {
        return IdTask.ID_GetForecastHourlyTask;
    }
}
