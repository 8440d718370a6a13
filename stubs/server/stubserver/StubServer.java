/*
 * Stand-in for the two public servers that the app reads and that no machine here reaches: the US
 * National Weather Service API (points, hourly forecast, grid data) and USDA Soil Data Access
 * (Tabular/SDMTabularService/post.rest). JDK only; every answer is computed from the request:
 * the grid from the coordinates, forecasts from the grid and the current hour, soil rows from a
 * small table of its own. Run: java stubs/server/stubserver/StubServer.java [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Hours of forecast from the current hour on, as the weather service gives about a week. */
    static final int FORECAST_HOURS = 156;
    /** Hours that one grid-data precipitation interval spans. */
    static final int RAIN_INTERVAL_HOURS = 6;

    /** Map unit: key and extent (min lon, min lat, max lon, max lat). */
    static final class MapUnit {
        final String mukey;
        final double minLon, minLat, maxLon, maxLat;

        MapUnit(String mukey, double minLon, double minLat, double maxLon, double maxLat) {
            this.mukey = mukey;
            this.minLon = minLon;
            this.minLat = minLat;
            this.maxLon = maxLon;
            this.maxLat = maxLat;
        }

        boolean holds(double lon, double lat) {
            return lon >= minLon && lon <= maxLon && lat >= minLat && lat <= maxLat;
        }
    }

    /** Component of a map unit: percent of it and whether it is a major one. */
    static final class Component {
        final String mukey, cokey, compname;
        final Integer comppct;
        final boolean major;

        Component(String mukey, String cokey, String compname, Integer comppct, boolean major) {
            this.mukey = mukey;
            this.cokey = cokey;
            this.compname = compname;
            this.comppct = comppct;
            this.major = major;
        }
    }

    /** Horizon: depths in cm, water at 1/3 and 15 bar in volume %, sand, silt, clay in %. */
    static final class Horizon {
        final String cokey, texture;
        final double top, bottom, wthirdbar, wfifteenbar, sand, silt, clay;

        Horizon(String cokey, double top, double bottom, double wthirdbar, double wfifteenbar,
                double sand, double silt, double clay, String texture) {
            this.cokey = cokey;
            this.top = top;
            this.bottom = bottom;
            this.wthirdbar = wthirdbar;
            this.wfifteenbar = wfifteenbar;
            this.sand = sand;
            this.silt = silt;
            this.clay = clay;
            this.texture = texture;
        }
    }

    static final List<MapUnit> MAP_UNITS = List.of(
            new MapUnit("100101", -95.50, 29.60, -95.20, 29.90),
            new MapUnit("100102", -96.10, 30.20, -95.85, 30.45),
            new MapUnit("100103", -95.95, 30.30, -95.70, 30.50),
            new MapUnit("100104", -93.80, 41.90, -93.45, 42.15));

    static final List<Component> COMPONENTS = List.of(
            new Component("100101", "c11", "Lake Charles", 80, true),
            new Component("100101", "c12", "Bernard", 15, false),
            new Component("100102", "c21", "Wilson", 60, true),
            new Component("100102", "c22", "Burleson", 30, true),
            new Component("100103", "c31", "Crockett", 85, true),
            new Component("100104", "c41", "Clarion", 55, true),
            new Component("100104", "c42", "Nicollet", 35, true),
            new Component("100104", "c43", "Webster", null, true));

    static final List<Horizon> HORIZONS = List.of(
            new Horizon("c11", 0, 38, 36, 21, 12, 38, 50, "Clay"),
            new Horizon("c11", 38, 152, 38, 24, 10, 34, 56, "Clay"),
            new Horizon("c11", 152, 203, 34, 20, 18, 37, 45, "Clay"),
            new Horizon("c12", 0, 30, 30, 16, 20, 45, 35, "Clay loam"),
            new Horizon("c21", 0, 20, 24, 10, 40, 42, 18, "Loam"),
            new Horizon("c21", 20, 100, 35, 22, 25, 30, 45, "Clay"),
            new Horizon("c22", 0, 41, 37, 23, 14, 32, 54, "Clay"),
            new Horizon("c31", 0, 25, 18, 7, 60, 30, 10, "Fine sandy loam"),
            new Horizon("c31", 25, 130, 33, 20, 35, 22, 43, "Clay"),
            new Horizon("c41", 0, 36, 29, 13, 38, 40, 22, "Loam"),
            new Horizon("c41", 36, 152, 25, 11, 45, 36, 19, "Loam"),
            new Horizon("c42", 0, 46, 32, 16, 30, 42, 28, "Clay loam"),
            new Horizon("c43", 0, 30, 36, 20, 20, 45, 35, "Silty clay loam"));

    /** ISO time with its offset, "+00:00" in UTC (not "Z"), as the weather service writes it. */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /**
     * Unlike the real weather service, whose grid paths name a forecast office before the x,y pair
     * (/gridpoints/{office}/{x},{y}), these paths carry the two numbers alone, so the links that
     * points() returns only fit this server.
     */
    private static final Pattern POINTS = Pattern.compile("/points/(-?[\\d.]+),(-?[\\d.]+)");
    private static final Pattern GRID = Pattern.compile("/gridpoints/(\\d+),(\\d+)(/forecast/hourly)?");
    private static final Pattern WKT_POINT = Pattern.compile("POINT \\((-?[\\d.]+) (-?[\\d.]+)\\)");
    private static final Pattern KEY_LIST = Pattern.compile("mukey in \\(([^)]*)\\)");

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int status = 200;
        String body;
        try {
            Matcher m;
            if ("GET".equals(exchange.getRequestMethod()) && (m = POINTS.matcher(path)).matches()) {
                body = points(base, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
            } else if ("GET".equals(exchange.getRequestMethod()) && (m = GRID.matcher(path)).matches()) {
                int x = Integer.parseInt(m.group(1));
                int y = Integer.parseInt(m.group(2));
                ZonedDateTime hour = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
                body = m.group(3) != null ? hourly(x, y, hour) : gridData(x, y, hour);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/SDMTabularService/post.rest")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = soil(form.get("format"), form.get("query"));
            } else {
                status = 404;
                body = "{\"status\":404,\"detail\":\"Not found: " + path + "\"}";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"status\":400,\"detail\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The real weather service labels its answers application/geo+json by default. This server
        // sends application/json on every reply, including the 404 and 400 errors.
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Grid cells of 0.1 degree: x counts from 180 W, y from 90 S, so the place can be read back. */
    static String points(String base, double lat, double lon) {
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new IllegalArgumentException("Invalid point " + lat + "," + lon);
        }
        // The real service takes the grid from the forecast office that covers the point and
        // answers only for places it covers. Here any latitude and longitude within range is
        // accepted, and the cell is computed from the coordinates. For example, 29.76,-95.37 gives
        // x = round(84.63 * 10) = 846 and y = round(119.76 * 10) = 1198.
        long x = Math.round((lon + 180) * 10);
        long y = Math.round((lat + 90) * 10);
        String grid = base + "/gridpoints/" + x + "," + y;
        return "{\"properties\":{\"gridX\":" + x + ",\"gridY\":" + y
                + ",\"forecastHourly\":\"" + grid + "/forecast/hourly\",\"forecastGridData\":\"" + grid + "\"}}";
    }

    static double latOf(int y) {
        return y / 10.0 - 90;
    }

    static double lonOf(int x) {
        return x / 10.0 - 180;
    }

    /** Hourly periods from the current hour, in the place's offset (one hour a 15 degrees). */
    static String hourly(int x, int y, ZonedDateTime hour) {
        double lat = latOf(y);
        // The real service writes period times in the office's local time zone, so daylight saving
        // shifts them. Here the offset is a whole number of hours taken from the longitude alone.
        // For example, x = 846 gives -95.4 / 15 = -6.36, which rounds to -06:00 all year.
        ZoneOffset offset = ZoneOffset.ofHours((int) Math.round(lonOf(x) / 15));
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < FORECAST_HOURS; i++) {
            ZonedDateTime start = hour.plusHours(i).withZoneSameInstant(offset);
            // Warmer nearer the equator and in summer, warmest at 15:00 local time.
            double season = Math.cos(2 * Math.PI * (start.getDayOfYear() - 200) / 365.0);
            double mean = 90 - 0.9 * Math.abs(lat) + 15 * season * Math.signum(lat);
            long temperature = Math.round(mean + 9 * Math.cos(2 * Math.PI * (start.getHour() - 15) / 24.0));
            long wind = 3 + Math.floorMod(x + y + start.getHour() / 3, 12);
            if (i > 0) {
                periods.append(',');
            }
            // Real hourly periods carry many more fields, such as wind direction, daytime flag and
            // a short forecast text. These periods hold only the number, start and end times,
            // temperature, unit and wind speed.
            periods.append("{\"number\":").append(i + 1)
                    .append(",\"startTime\":\"").append(start.format(TIME))
                    .append("\",\"endTime\":\"").append(start.plusHours(1).format(TIME))
                    .append("\",\"temperature\":").append(temperature)
                    .append(",\"temperatureUnit\":\"F\",\"windSpeed\":\"").append(wind).append(" mph\"}");
        }
        return "{\"properties\":{\"periods\":[" + periods + "]}}";
    }

    /** Precipitation in mm over intervals of RAIN_INTERVAL_HOURS, in UTC, over the same hours. */
    static String gridData(int x, int y, ZonedDateTime hour) {
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < FORECAST_HOURS; i += RAIN_INTERVAL_HOURS) {
            ZonedDateTime start = hour.plusHours(i);
            long epochHours = start.toEpochSecond() / 3600;
            // Showers come and go with the place and the time; dry intervals give 0.
            double wave = Math.sin((epochHours + 7.0 * x + 3.0 * y) / 17.0);
            double mm = wave > 0.4 ? Math.round((wave - 0.4) * 200) / 10.0 : 0;
            if (i > 0) {
                values.append(',');
            }
            values.append("{\"validTime\":\"").append(start.format(TIME))
                    .append("/PT").append(RAIN_INTERVAL_HOURS).append("H\",\"value\":").append(mm).append('}');
        }
        return "{\"properties\":{\"quantitativePrecipitation\":{\"uom\":\"wmoUnit:mm\",\"values\":[" + values + "]}}}";
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Answers the map-unit query or the horizon query; {} where no row matches. */
    static String soil(String format, String query) {
        if (format == null || query == null) {
            throw new IllegalArgumentException("format and query are required");
        }
        boolean columnNames = format.toUpperCase(Locale.ROOT).contains("COLUMNNAME");
        List<List<String>> rows = new ArrayList<>();
        Matcher point = WKT_POINT.matcher(query);
        Matcher keys = KEY_LIST.matcher(query);
        // The real Soil Data Access service runs the SQL it is sent. This method only spots two
        // query shapes by their text and ignores the selected columns and every other condition.
        // The header row is therefore fixed, and horizonRows always keeps only major components
        // that have a percent, whatever the query asks for.
        if (query.contains("SDA_Get_Mukey_from_intersection_with_WktWgs84") && point.find()) {
            double lon = Double.parseDouble(point.group(1));
            double lat = Double.parseDouble(point.group(2));
            if (columnNames) {
                rows.add(List.of("mukey"));
            }
            for (MapUnit unit : MAP_UNITS) {
                if (unit.holds(lon, lat)) {
                    rows.add(List.of(unit.mukey));
                }
            }
        } else if (keys.find()) {
            if (columnNames) {
                rows.add(List.of("Soil type: ", "Depth (in)", "Field Capacity", "Wilting Point", "AWC",
                        "Sand", "Silt", "Clay", "Texture"));
            }
            rows.addAll(horizonRows(List.of(keys.group(1).replace(" ", "").split(","))));
        } else {
            throw new IllegalArgumentException("Query not supported");
        }
        if (rows.size() == (columnNames ? 1 : 0)) {
            return "{}";
        }
        StringBuilder table = new StringBuilder();
        for (List<String> row : rows) {
            table.append(table.length() == 0 ? "[" : ",[");
            for (int i = 0; i < row.size(); i++) {
                table.append(i == 0 ? "\"" : ",\"").append(row.get(i)).append('"');
            }
            table.append(']');
        }
        return "{\"Table\":[" + table + "]}";
    }

    /** Rows of the major components of the keys, by key, percent (desc), component, depth. */
    static List<List<String>> horizonRows(List<String> mukeys) {
        List<Component> components = new ArrayList<>();
        for (Component c : COMPONENTS) {
            if (mukeys.contains(c.mukey) && c.major && c.comppct != null) {
                components.add(c);
            }
        }
        components.sort((a, b) -> a.mukey.equals(b.mukey)
                ? (a.comppct.equals(b.comppct) ? a.cokey.compareTo(b.cokey) : b.comppct - a.comppct)
                : a.mukey.compareTo(b.mukey));
        List<List<String>> rows = new ArrayList<>();
        for (Component c : components) {
            for (Horizon h : HORIZONS) {
                if (h.cokey.equals(c.cokey)) {
                    double fc = round1(h.wthirdbar / 100 * 12);
                    double wp = round1(h.wfifteenbar / 100 * 12);
                    rows.add(List.of(c.compname,
                            Math.round(h.top / 2.54) + "  to  " + Math.round(h.bottom / 2.54),
                            String.valueOf(fc), String.valueOf(wp), String.valueOf(round1(fc - wp)),
                            number(h.sand), number(h.silt), number(h.clay), h.texture));
                }
            }
        }
        return rows;
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
