package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import edu.fentezo.weatherandsoil.R;
import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This abstract class represents a generic HTTP request task that
 * is executed by the AsyncTask mechanism of the Android framework
 * Extend this class when you will ONLY use 'GET' Method : which mean your url will be:
 * "http://www.google.com
 * or
 * https://api.weather.gov/points/29.249999999999996,-93.99999999999997 (get grids data)
 * If you need to add some parameters, use:
 * 'GenericPostTask'.
 */
public abstract class GenericRequestTask extends AsyncTask<String, Void, ResultType> {

    public static final String tag = "GenericRequestTask";

    Context context;
    MainActivity activity;
    Handler handler;


    /**
     * Default Constructor
     * @param context as the application context
     * @param activity as a MainActivity passed from Main Thread so it can update UI on Main Thread
     * @param handler as a Handler so it can handle all messages come from different threads (Main
     *                thread and AsyncTask thread,etc.
     */
    public GenericRequestTask(Context context, MainActivity activity, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * This method runs on background thread.
     * Receive data here.
     * Don't operate on UI.
     * @param params as a List of the String
     * @return a ResultType
     */
    @Override
    protected ResultType doInBackground(String... params) {
        // OK_BY_NOW means no stage has failed yet. Each later stage runs only while it holds, so
        // the first failure is kept.
        ResultType result = ResultType.OK_BY_NOW;
        String response = null;

        // Check input data
        if(params == null || params.length == 0) {
            result = ResultType.INVALID_INPUT;
        }

        // Build a request and receive data
        if(result == ResultType.OK_BY_NOW) {
            try {
                // One param is used as the full URL. Two or more are latitude and longitude for
                // the points endpoint, and any extra params are ignored.
                String url = getURL(params);
                if (url == null || url.length() == 0) {
                    // Returns straight away, so parseJSON is skipped. With one param this happens
                    // when that param is null or empty.
                    return ResultType.HTTP_EXCEPTION;
                }

                if (result == ResultType.OK_BY_NOW) {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .header("Accept", "text/plain")
                            .url(url)
                            .build();
                    Response httpResponse = client.newCall(request).execute();
                    Log.d(tag, "response.code() is: " + httpResponse.code());
                    // A non-2xx response is closed with its body unread and skips parsing.
                    if (!httpResponse.isSuccessful()) {
                        result = ResultType.HTTP_EXCEPTION;
                        httpResponse.close();
                    }

                    if (result == ResultType.OK_BY_NOW) {
                        response = httpResponse.body().string();
                        // A body of "{}" counts as no data, and parseJSON is not called.
                        if (response.equals("{}")) {
                            result = ResultType.UNAVAILABLE_DATA;
                            Log.d(tag, result.toString());
                        }
                    }
                }
            } catch(IOException ex) {
                result = ResultType.HTTP_EXCEPTION;
                ex.printStackTrace();
            }
        }

        // Parse JSON
        if(result == ResultType.OK_BY_NOW) {
            if (parseJSON(response)) {
                result = ResultType.SUCCESS;
            } else {
                result = ResultType.JSON_PARSE_EXCEPTION;
            }
        }

        return result;
    }

    /**
     * This method runs on UI thread after doInBackground(params) completes.
     * It takes result object as an input parameter. If your task returns a result,
     * you must override the onPostExecute() method to obtain the result and display
     * it on the UI.
     * @param result type: ResultType
     */
    @Override
    protected void onPostExecute(ResultType result) {
        // The result is not put in the message. The handler sees only the task id and must read
        // stored data to tell success from failure.
        Message message = new Message();
        message.what = this.getTaskId();
        handler.sendMessage(message);
    }

    /**
     * Subclass must implement this method to get different tasks' id
     * This is for telling the handler in MainActivity the message is for which task?
     * @return Task Id
     */
    public abstract int getTaskId();

    /**
     * Subclass must implement this method to do JSON parse.
     * The job for this method:
     * 1. save data to local storage or cache (depends on the task details)
     * @param response
     * @return true, if JSONParse successful. else return false.
     */
    public abstract boolean parseJSON(String response);

    /**
     * This method is built specialized for GridData of weather API.
     * @param params
     * @return Grid Url for NWS
     */
    private String getURL(String[] params) {
        // Example: ("29.25","-94.0") appends "29.25,-94.0" to the points base.
        if(params.length == 1) {
            return params[0];
        }else {
            String points = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    context.getString(R.string.sp_pointsUrl), "https://api.weather.gov/points/");
            return points + params[0] + "," + params[1];
        }
    }
}
