/*
 * Shared Gson instances: gsonWeather handles ZonedDateTime through ZonedDateTimeConverter, while
 * gson uses default settings.
 */
package utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.threeten.bp.ZonedDateTime;

public class GsonUtil {
    public static Gson gsonWeather = new GsonBuilder().registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeConverter<>()).create();
    public static Gson gson = new GsonBuilder().create();
}
