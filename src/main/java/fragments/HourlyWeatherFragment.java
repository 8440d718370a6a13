/*
 * Shows the hourly forecast list. After the host activity is created, the fragment reads a JSON
 * array of Weather from the default SharedPreferences under sp_forecastHourly, decodes it with
 * GsonUtil.gsonWeather and binds it to a vertical RecyclerView through HourlyWeatherAdapter.
 * GetForecastGridDataTask reads this same entry, fills in hourly rain volumes and saves it back,
 * so rows show rain only after that task has succeeded. The list is loaded once per
 * onActivityCreated.
 */
package fragments;

import adapters.HourlyWeatherAdapter;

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

import models.Weather;

import utils.GsonUtil;

public class HourlyWeatherFragment extends Fragment {
    public static final String tag = "HourlyWeatherFragment";
    private RecyclerView recyclerView;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static HourlyWeatherFragment newInstance() {

        HourlyWeatherFragment fragment = new HourlyWeatherFragment();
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
        return inflater.inflate(R.layout.fragment_hourly_weather, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<Weather> list = getForecastHourlyData();
        // The activity's view tree is searched; it contains this fragment's layout because
        // onCreateView has already returned it.
        recyclerView = getActivity().findViewById(R.id.recyclerView_hourlyWeather);
        HourlyWeatherAdapter adapter = new HourlyWeatherAdapter(list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<Weather> getForecastHourlyData() {

        List<Weather> list = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String json = preferences.getString(getString(R.string.sp_forecastHourly), "");

        // An absent entry yields the default empty string, so decoding is skipped and the adapter
        // receives an empty list rather than null.
        if(!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Weather>>(){}.getType();
            list = GsonUtil.gsonWeather.fromJson(json, type);
        }

        Log.d(tag, "list.size(): " + list.size());

        return list;
    }
}
