package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import edu.fentezo.weatherandsoil.activities.MainActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base for POST tasks. params[0] is the URL and the remaining params alternate form keys and
 * values. The subclass parses and stores the response, and the handler receives only the task id.
 */
public abstract class GenericPostTask extends AsyncTask<String, Void, ResultType> {

    public static final String tag = "GenericPostTask";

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
    public GenericPostTask(Context context, MainActivity activity, Handler handler) {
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
        // the first failure is the value returned.
        ResultType result = ResultType.OK_BY_NOW;
        String response = null;

        // Check input data
        if(params == null || params.length == 0) {
            result = ResultType.INVALID_INPUT;
        }

        // Build a request and receive data
        if(result == ResultType.OK_BY_NOW) {
            try {
                String url = params[0];

                // The params after the url are the form keys and values
                String[] formParams = new String[params.length - 1];
                for(int i = 1; i < params.length; i++) {
                    formParams[i - 1] = params[i];
                }
                RequestBody body = getPostData(formParams);

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).post(body).build();
                Response httpResponse = client.newCall(request).execute();
                if (httpResponse.isSuccessful()) {
                    Log.d(tag, "response.code() is: " + httpResponse.code());
                    response = httpResponse.body().string();
                    // A body of "{}" counts as no data, and parseJSON is not called.
                    if (response.equals("{}")) {
                        result = ResultType.UNAVAILABLE_DATA;
                        Log.d(tag, result.toString());
                    }
                } else {
                    result = ResultType.HTTP_EXCEPTION;
                    httpResponse.close();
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
        // The result is not put in the message. The handler learns only which task finished and
        // must read stored data to see the outcome.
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
     * input your params as a String[] of key/value pairs and build it as a post data to client
     *
     * @return a RequestBody
     */
    public RequestBody getPostData(String[] params) {

        FormBody.Builder builder =  new FormBody.Builder();

        // Reads two entries per pass. With an odd count the last key has no value and is not
        // added. Example: ["a","1","b"] adds only a=1.
        for( int i = 0; i < params.length - 1;) {
            String key = params[i++];
            String value = params[i++];
            builder.add(key, value);
        }

        return builder.build();
    }
}
