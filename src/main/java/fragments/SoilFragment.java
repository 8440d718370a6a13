/*
 * Shows soil layers in a list. Once the host activity exists, the fragment reads a JSON array
 * stored under sp_layerOfSoil in the default SharedPreferences and decodes it into Soil objects.
 * Unlike the weather fragments, it decodes with GsonUtil.gson rather than gsonWeather. It then
 * binds the result to a vertical RecyclerView through SoilAdapter. The stored data is read only
 * when onActivityCreated runs.
 */
package fragments;

import adapters.SoilAdapter;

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

import models.Soil;

import utils.GsonUtil;

public class SoilFragment extends Fragment {
    public static final String tag = "SoilFragment";
    private RecyclerView recyclerView;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static SoilFragment newInstance() {

        SoilFragment fragment = new SoilFragment();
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
        return inflater.inflate(R.layout.fragment_soil, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Soil> list = getSoilData();
        // This runs after onCreateView, so the activity's view tree already contains the inflated
        // fragment_soil layout.
        recyclerView = getActivity().findViewById(R.id.recyclerView_layerOfSoil);
        SoilAdapter adapter = new SoilAdapter(list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<Soil> getSoilData() {

        List<Soil> list = new ArrayList<>();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String json = preferences.getString(getString(R.string.sp_layerOfSoil), "");

        // With nothing stored, the default empty string leaves the list empty, and SoilAdapter
        // gets zero rows.
        if(!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<Soil>>(){}.getType();
            list = GsonUtil.gson.fromJson(json, type);
        }

        Log.d(tag, "list.size(): " + list.size());

        return list;
    }
}
