package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.fentezo.weatherandsoil.R;

import java.util.List;

import models.Weather;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Binds each Weather to one item_weather row; unlike the daily rows, temperature and wind are
 * shown without unit conversion.
 */
public class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.ViewHolder> {

    /**
     * Held by reference; the view sees changes only after a notify call.
     */
    private List<Weather> listOfWeather;

    // Pass in the list of hourly weather into the constructor
    public HourlyWeatherAdapter(List<Weather> listOfWeather) {
        this.listOfWeather = listOfWeather;
    }

    /*
    For each row, inflate the layout and cache references into ViewHolder
     Each row in the RecyclerView has its own ViewHolder which is responsible for displaying a single item with a layout.
    */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView tempView;
        public TextView windSpeedView;
        public TextView rainVolumeView;

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            // The row layout must contain all four ids; a missing one leaves the field null and
            // binding throws.
            dateView = itemView.findViewById(R.id.dateTime);
            tempView = itemView.findViewById(R.id.temperature);
            windSpeedView = itemView.findViewById(R.id.windSpeed);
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
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View weatherView = inflater.inflate(R.layout.item_weather, parent, false);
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
        Weather weather = listOfWeather.get(position);

        // Set item views based on your views and data model
        String pattern = "yyyy/MM/dd-HH:mm";
        // Formats in the ZonedDateTime's own zone with a 24-hour clock.
        String formatDate = DateTimeFormatter.ofPattern(pattern).format(
                weather.getZonedDateTime());
        holder.dateView.setText(formatDate);
        // The value is labelled °F as stored, so it must already be in Fahrenheit.
        holder.tempView.setText("Temp: " + String.format("%.2f", weather.getTemperature()) + " °F");
        holder.windSpeedView.setText("Wind: " + String.format("%.2f", weather.getWindSpeed()) + " mph");
        // Three decimals keep small hourly amounts visible: 0.1 mm → 0.004 in, which %.2f would
        // show as 0.00.
        holder.rainVolumeView.setText("Rain: " + String.format("%.3f", weather.getRainVolume() / 25.4) + " in");
    }

    /*
    Returns the total number of items in the list
    */
    @Override
    public int getItemCount() {return listOfWeather.size();}


}
