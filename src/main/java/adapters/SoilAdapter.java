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

import models.Soil;

/**
 * Binds each Soil layer to one item_soil row; values are shown as stored, with no unit conversion
 * or rounding.
 */
public class SoilAdapter extends RecyclerView.Adapter<SoilAdapter.ViewHolder> {

    /**
     * Held by reference; changes appear only after a notify call.
     */
    private List<Soil> listOfSoil;

    // Pass in the list of soil layers into the constructor
    public SoilAdapter(List<Soil> listOfSoil) {
        this.listOfSoil = listOfSoil;
    }

    /*
    For each row, inflate the layout and cache references into ViewHolder
     Each row in the RecyclerView has its own ViewHolder which is responsible for displaying a single item with a layout.
    */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView depthView;
        public TextView fcView;
        public TextView wpView;
        public TextView awcView;
        public TextView sandView;
        public TextView siltView;
        public TextView clayView;
        public TextView textureView;

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            // The depth label reads inches, so getDepth_in must already return inches.
            depthView = itemView.findViewById(R.id.depth_in);
            fcView = itemView.findViewById(R.id.fc);
            wpView = itemView.findViewById(R.id.wp);
            awcView = itemView.findViewById(R.id.awc);
            sandView = itemView.findViewById(R.id.sand);
            siltView = itemView.findViewById(R.id.silt);
            clayView = itemView.findViewById(R.id.clay);
            textureView = itemView.findViewById(R.id.texture);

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
        View soilView = inflater.inflate(R.layout.item_soil, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(soilView);
        return viewHolder;
    }

    /*
    Involves populating data into the item through holder
    onBindViewHolder() - populates data into the item through holder
    */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Get the data model based on position
        Soil soil = listOfSoil.get(position);

        // Set item views based on your views and data model
        holder.depthView.setText("Depth (in): " + String.valueOf(soil.getDepth_in()));
        // No fixed decimal count here, unlike the weather rows; each value prints in its default
        // string form.
        holder.fcView.setText("Field Capacity: " + String.valueOf(soil.getFC()) + " in/ft");
        // Field capacity, wilting point and available water are all labelled in/ft, so the getters
        // must return that unit.
        holder.wpView.setText("Permanent Wilting Point: " + String.valueOf(soil.getWP()) + " in/ft");
        holder.awcView.setText("Available Water Capacity: " + String.valueOf(soil.getAWC()) + " in/ft");
        // Sand, silt and clay are shown independently; nothing checks that they sum to 100.
        holder.sandView.setText("Sand: " + String.valueOf(soil.getSand()) + "%");
        holder.siltView.setText("Silt: " + String.valueOf(soil.getSilt()) + "%");
        holder.clayView.setText("Clay: " + String.valueOf(soil.getClay()) + "%");
        // Concatenating a null texture prints the text "null".
        holder.textureView.setText("Texture: " + soil.getTexture());

    }

    /*
    Returns the total number of items in the list
    */
    @Override
    public int getItemCount() {return listOfSoil.size();}


}
