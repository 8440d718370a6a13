/*
 * Launches MainActivity under Robolectric against a server address and place taken from system
 * properties, waits for the data to arrive, then prints the panel and every row of each tab's
 * list. It runs as a JUnit test so that Robolectric supplies the Android runtime, while AppHost
 * does the settings, the waiting and the reading of views.
 */
package edu.fentezo.weatherandsoil;

import android.app.Application;

import edu.fentezo.weatherandsoil.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Not run
 * by the test command: see the README. -Dstub: the stub server's address; -Dplace: "lat,lon".
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The place must hold a comma, or place[1] throws; each half is trimmed before it is
        // stored.
        String[] place = System.getProperty("place", "29.76328,-95.36327").split(",");
        Application app = RuntimeEnvironment.getApplication();
        AppHost.pointAt(app, System.getProperty("stub", "http://127.0.0.1:8089"), place[0].trim(), place[1].trim());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The temperature text stays empty until data has arrived, so it serves as the ready
        // signal; await gives up after 20 s.
        if (!AppHost.await(() -> !AppHost.text(activity, R.id.curr_temperature).isEmpty())) {
            System.out.println("No answer from the servers.");
        } else {
            System.out.print(AppHost.panel(activity));
            String[] tabs = {"Hourly", "Daily", "Soil"};
            // Tab names and list ids pair by index with the pager's pages 0, 1 and 2.
            int[] lists = {R.id.recyclerView_hourlyWeather, R.id.recyclerView_dailyWeather, R.id.recyclerView_layerOfSoil};
            for (int tab = 0; tab < tabs.length; tab++) {
                System.out.println("\n== " + tabs[tab]);
                for (String row : AppHost.tabRows(activity, tab, lists[tab])) {
                    System.out.println(row);
                }
            }
        }
        // The activity is taken through the rest of its lifecycle whether or not data came.
        controller.pause().stop().destroy();
    }
}
