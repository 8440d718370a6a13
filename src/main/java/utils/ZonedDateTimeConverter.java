/*
 * Gson adapter that writes a ZonedDateTime as one ISO date-time string and reads it back.
 */
package utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.chrono.ChronoZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ZonedDateTimeConverter<Z extends ChronoZonedDateTime<LocalDate>>
        implements JsonSerializer<ZonedDateTime>, JsonDeserializer<ZonedDateTime> {

    /**
     * ISO_DATE_TIME prints the offset and, for a region zone, the bracketed zone ID, as in
     * +hh:mm[America/Chicago]. Parsing accepts that form, so the zone survives a round trip.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_DATE_TIME;

    @Override
    public JsonElement serialize(final ZonedDateTime zoneDateTime, final Type typeOfSrc,
                                 final JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(FORMATTER.format(zoneDateTime));
    }

    @Override
    public ZonedDateTime deserialize(final JsonElement jsonElement, final Type typeOfT,
                                     final JsonDeserializationContext context) throws JsonParseException {
        // ZonedDateTime::from builds the result from the parsed fields, so a string without an
        // offset or zone cannot be converted and throws.
        return FORMATTER.parse(jsonElement.getAsString(), ZonedDateTime::from);
    }
}
