package edu.fentezo.weatherandsoil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part for tests and the launcher: settings, waiting for the tasks, reading the screen. */
public final class AppHost {
    private static String stubBase;

    private AppHost() {
    }

    /** The address of a stub server started in this JVM on a free port. */
    public static synchronized String stub() throws IOException {
        if (stubBase == null) {
            stubBase = "http://127.0.0.1:" + StubServer.start(0).getAddress().getPort();
        }
        return stubBase;
    }

    /** Points the app's server settings at base and stores the place to show. */
    public static void pointAt(Context context, String base, String lat, String lon) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.sp_pointsUrl), base + "/points/")
                .putString(context.getString(R.string.sp_soilDataUrl), base + "/Tabular/SDMTabularService/post.rest")
                .putString(context.getString(R.string.sp_lat), lat)
                .putString(context.getString(R.string.sp_lon), lon)
                .commit();
    }

    /** Runs the main looper while the tasks work, until done holds (20 s at most). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The panel's texts, a line each. */
    public static String panel(Activity activity) {
        int[] ids = {R.id.curr_temperature, R.id.curr_rainVolume, R.id.curr_windSpeed, R.id.curr_date,
                R.id.curr_latitude, R.id.curr_longitude, R.id.curr_soilType};
        StringBuilder lines = new StringBuilder();
        for (int id : ids) {
            lines.append(text(activity, id)).append('\n');
        }
        return lines.toString();
    }

    /** Opens the tab and returns every row of its list, each row's texts on one line. */
    @SuppressWarnings("unchecked")
    public static List<String> tabRows(Activity activity, int tab, int recyclerViewId) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(recyclerViewId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            ViewGroup item = (ViewGroup) holder.itemView;
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < item.getChildCount(); c++) {
                View child = item.getChildAt(c);
                row.append(c == 0 ? "" : " | ").append(((TextView) child).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
