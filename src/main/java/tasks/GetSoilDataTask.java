/*
 * Reads a soil Table JSON array and stores the layers of its first soil type in default shared
 * preferences. parseJSON reads rows from index 1 on and keeps the consecutive rows whose first
 * column matches row 1. It maps columns 1 to 8 of each kept row onto a Soil layer. saveSoil writes
 * the layer list as JSON and the soil type as a plain string, under two separate keys.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import models.Soil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSoilDataTask extends GenericPostTask {
    public static final String tag = "GetSoilDataTask";

    public GetSoilDataTask(Context context, MainActivity activity, Handler handler) {
        super(context, activity, handler);
    }

    @Override
    public boolean parseJSON(String jsonData) {
        Log.d(tag, "The soil json data is: " + jsonData);

        List<Soil> soilList = new ArrayList<>();
        String soilType = "";
        try {
            JSONObject jSoilRoot = new JSONObject(jsonData);
            JSONArray soilGroupArray = jSoilRoot.getJSONArray("Table");
            // Row 0 is never read as data; row 1 fixes the soil type. A Table with fewer than two
            // rows throws here, and parseJSON returns false.
            String firstSoilType = soilGroupArray.getJSONArray(1).getString(0);
            // collect the layers of the first soil type only
            for (int i = 1; i < soilGroupArray.length(); i++) {
                JSONArray jSoilLayers = soilGroupArray.getJSONArray(i);

                String rowSoilType = jSoilLayers.getString(0);
                // Stopping at the first mismatch keeps only the leading run. If rows 1 to 3 share
                // a type and row 4 starts another, three layers are saved, even if the first type
                // appears again later.
                if (!firstSoilType.equals(rowSoilType)) {
                    break;
                }
                // Row 1 always matches itself, so this runs on every successful parse, and the
                // saved soilType is row 1's value.
                if (i == 1) {
                    soilType = firstSoilType;
                }

                Soil soilLayer = new Soil();
                // Columns must keep this order: depth, FC, WP, AWC, sand, silt, clay and texture
                // at indexes 1 to 8, each stored as its raw string.
                soilLayer.setDepth_in(jSoilLayers.getString(1));
                soilLayer.setFC(jSoilLayers.getString(2));
                soilLayer.setWP(jSoilLayers.getString(3));
                soilLayer.setAWC(jSoilLayers.getString(4));
                soilLayer.setSand(jSoilLayers.getString(5));
                soilLayer.setSilt(jSoilLayers.getString(6));
                soilLayer.setClay(jSoilLayers.getString(7));
                soilLayer.setTexture(jSoilLayers.getString(8));
                soilList.add(soilLayer);

                Log.d(tag, "soil is: " + soilLayer.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        saveSoil(soilList, soilType);
        return true;
    }

    private void saveSoil(List<Soil> soilList, String soilType) {
        final GsonBuilder builder = new GsonBuilder();
        final Gson gson = builder.create();
        String soilString = gson.toJson(soilList);
        Log.d(tag, "stored in json data soilString is: " + soilString);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(activity.getResources().getString(R.string.sp_layerOfSoil), soilString);
        editor.putString(activity.getResources().getString(R.string.sp_soilType), soilType);
        // Both keys go into a single commit, so the layer list and its soil type are written
        // together.
        editor.commit();
    }

    @Override
    public int getTaskId() {
        return IdTask.ID_GetSoilDataTask;
    }
}
