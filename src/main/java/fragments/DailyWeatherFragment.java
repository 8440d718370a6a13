/*
 * Shows the daily forecast list. The fragment inflates its layout, and once the host activity
 * exists it reads a JSON array of DailyWeather from the default SharedPreferences, decodes it with
 * GsonUtil.gsonWeather and binds it to a vertical RecyclerView through DailyWeatherAdapter.
 * GetForecastGridDataTask writes that entry under the same sp_forecastDaily key, so the list holds
 * the last successful forecast run. The data is read once per onActivityCreated, so later writes
 * appear only when the view is built again.
 */
package fragments;

import adapters.DailyWeatherAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import edu.fentezo.weatherandsoil.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import models.DailyWeather;

import utils.GsonUtil;

public class DailyWeatherFragment extends Fragment {
    public static final String tag = "DailyWeatherFragment";
    private RecyclerView recyclerView;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static DailyWeatherFragment newInstance() {

        DailyWeatherFragment fragment = new DailyWeatherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_weather, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<DailyWeather> list = getForecastDailyData();
        // The lookup goes through the activity's view tree, which already holds this fragment's
        // inflated layout because onActivityCreated runs after onCreateView.
        recyclerView = getActivity().findViewById(R.id.recyclerView_dailyWeather);
        DailyWeatherAdapter adapter = new DailyWeatherAdapter(list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<DailyWeather> getForecastDailyData() {

        List<DailyWeather> list = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String json = preferences.getString(getString(R.string.sp_forecastDaily), "");

        // With no stored entry, the empty default skips decoding and the empty list is returned,
        // so the adapter shows no rows.
        if(!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<DailyWeather>>(){}.getType();
            list = GsonUtil.gsonWeather.fromJson(json, type);
        }

        Log.d(tag, "list.size(): " + list.size());

        return list;
    }
}
