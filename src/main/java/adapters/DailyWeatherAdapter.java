package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.fentezo.weatherandsoil.R;

import java.text.SimpleDateFormat;
import java.util.List;

import models.DailyWeather;

/**
 * Binds each DailyWeather to one item_daily_weather row, converting temperatures to °F and water
 * depths from millimetres to inches for display.
 */
public class DailyWeatherAdapter extends RecyclerView.Adapter<DailyWeatherAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; after changing the list the owner must call a notify method
     * or the rows go stale.
     */
    private List<DailyWeather> listOfDailyWeather;

    // Pass in the list of daily weather into the constructor
    public DailyWeatherAdapter(List<DailyWeather> listOfDailyWeather) {
        this.listOfDailyWeather = listOfDailyWeather;
    }

    /*
    For each row, inflate the layout and cache references into ViewHolder
     Each row in the RecyclerView has its own ViewHolder which is responsible for displaying a single item with a layout.
    */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView minTempView;
        public TextView maxTempView;
        public TextView meanTempView;
        public TextView ETo_in_View;
        public TextView rainVolumeView;

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            minTempView = itemView.findViewById(R.id.minTemperature);
            maxTempView = itemView.findViewById(R.id.maxTemperature);
            meanTempView = itemView.findViewById(R.id.meanTemperature);
            ETo_in_View = itemView.findViewById(R.id.ETo_in);
            rainVolumeView = itemView.findViewById(R.id.rainVolume);
        }

    }

    /*
    Usually involves inflating a layout from XML and returning the holder
    onCreateViewHolder() - inflates a layout from XML and returns the holder
    */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating with the parent but attachToRoot false resolves layout params while leaving
        // attachment to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View weatherView = inflater.inflate(R.layout.item_daily_weather, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(weatherView);
        return viewHolder;
    }

    /*
    Involves populating data into the item through holder
    onBindViewHolder() - populates data into the item through holder
    */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Get the data model based on position
        DailyWeather dailyWeather = listOfDailyWeather.get(position);

        // Formats in the device's default time zone, not the Calendar's own zone, so a date near
        // midnight can shift by a day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Set item views based on your views and data model
        holder.dateView.setText("Date:" + sdf.format(dailyWeather.getCalendar().getTime()));
        // Treats the stored value as Celsius: 20 → 20 * 9/5 + 32 = 68.00 °F. String.format uses
        // the default locale, so the decimal mark may be a comma.
        holder.minTempView.setText("MinT: " + String.format("%.2f", dailyWeather.getMinTemp() * 9/5 + 32.0) + " °F");
        holder.maxTempView.setText("MaxT: " + String.format("%.2f", dailyWeather.getMaxTemp() * 9/5 + 32.0) + " °F");
        holder.meanTempView.setText("MeanT: " + String.format("%.2f", dailyWeather.getMeanTemp() * 9/5 + 32.0) + " °F");
        // Divides millimetres by 25.4 per inch: 12.7 mm → 0.50 in.
        holder.ETo_in_View.setText("Reference Evapotranspiration: " + String.format("%.2f", dailyWeather.getETo_mm() / 25.4) + " in");
        holder.rainVolumeView.setText("Rain: " + String.format("%.2f", dailyWeather.getRainfall_mm() / 25.4) + " in");

    }

    /*
    Returns the total number of items in the list
    */
    @Override
    public int getItemCount() {return listOfDailyWeather.size();}


}
