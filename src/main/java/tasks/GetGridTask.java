/*
 * Reads gridX, gridY and the hourly-forecast and grid-data URLs from the JSON's properties object.
 * It saves them as one Gson-serialized Grid in default shared preferences under the sp_grid key.
 * If any of the four fields is missing, getString throws a JSONException, and parseJSON returns
 * false without saving.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import models.Grid;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGridTask extends GenericRequestTask {
    public static final String tag = "GetGridTask";

    public GetGridTask(Context context, MainActivity activity, Handler handler) {
        super(context, activity, handler);
    }

    @Override
    public boolean parseJSON(String jsonData) {
        Grid grid = new Grid();

        try {
            JSONObject jsonRoot = new JSONObject(jsonData);

            // A cod of "404" returns false before properties is read.
            if ("404".equals(jsonRoot.optString("cod"))) {
                return false;
            }

            JSONObject jsonProperties = jsonRoot.getJSONObject("properties");
            String gridX = jsonProperties.getString("gridX");
            String gridY = jsonProperties.getString("gridY");
            String forecastHourly = jsonProperties.getString("forecastHourly");
            String forecastGridData = jsonProperties.getString("forecastGridData");

            grid.setX(gridX);
            grid.setY(gridY);
            grid.setUrlForecastHourly(forecastHourly);
            grid.setUrlForecastGridData(forecastGridData);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Saving is reached only after all four fields were read, so a partially filled Grid is
        // never stored.
        saveGrid(grid);
        return true;
    }

    private void saveGrid(Grid grid) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String serializedGrid = gson.toJson(grid);
        editor.putString(activity.getResources().getString(R.string.sp_grid), serializedGrid);

        // commit blocks until the write finishes, so the new grid is stored before parseJSON
        // returns.
        editor.commit();
    }

    @Override
    public int getTaskId() {
        return IdTask.ID_GetGridTask;
    }
}
