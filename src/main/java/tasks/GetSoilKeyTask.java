/*
 * Collects column 0 of each row of a Table JSON array as soil keys. The keys are saved in default
 * shared preferences as one parenthesized, comma-separated string. Rows are read from index 0 in
 * order, and keys are stored as given, without trimming or removing duplicates.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSoilKeyTask extends GenericPostTask {
    public static final String tag = "GetSoilKeyTask";

    public GetSoilKeyTask(Context context, MainActivity activity, Handler handler) {
        super(context, activity, handler);
    }

    @Override
    public boolean parseJSON(String jsonData) {
        Log.d(tag, "jsonData is: " + jsonData);

        List<String> soilKeys = new ArrayList<>();

        try {
            JSONObject jKeyRoot = new JSONObject(jsonData);
            JSONArray keyGroupArray = jKeyRoot.getJSONArray("Table");

            for (int i = 0; i < keyGroupArray.length(); i++) {
                JSONArray jKey = keyGroupArray.getJSONArray(i);

                // Only column 0 is read; any further columns in a row are ignored.
                String key = jKey.getString(0);
                soilKeys.add(key);

                Log.d(tag, "the key is: " + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Keys are saved only if every row parsed; on a JSONException the previously stored string
        // is kept.
        saveKeys(soilKeys);
        return true;
    }

    private void saveKeys(List<String> soilKeys) {
        //keyString is in a format like this (key0,key2,key3)
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("(");

        for (String key : soilKeys) {
            keyBuilder.append(key);
            keyBuilder.append(",");
        }
        // This removes the trailing comma: keys 7 and 9 build "(7,9," and become "(7,9)". With an
        // empty list the last character is the opening parenthesis, so skipping the delete keeps
        // the result as "()".
        if (!soilKeys.isEmpty()) {
            keyBuilder.deleteCharAt(keyBuilder.length() - 1);
        }

        keyBuilder.append(")");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(activity.getResources().getString(R.string.sp_soilKey), keyBuilder.toString());
        editor.commit();

    }

    @Override
    public int getTaskId() {
        return IdTask.ID_GetSoilKeyTask;
    }
}
