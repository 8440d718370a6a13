/*
 * Holds one forecast day: its date, latitude, minimum, maximum and mean temperature, rainfall and
 * a derived ETo value. GetForecastGridDataTask fills the date, latitude and temperatures, then
 * calls calculateETO, which needs those values set first. The result is serialized into the daily
 * forecast shown by DailyWeatherFragment.
 */
package models;

import java.util.Calendar;

public class DailyWeather {
    private Calendar calendar;
    private double lat;

    public Calendar getCalendar() {
        return calendar;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    private double minTemp;
    private double maxTemp;
    private double meanTemp;

    public double getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public double getMeanTemp() {
        return meanTemp;
    }

    public void setMeanTemp(double meanTemp) {
        this.meanTemp = meanTemp;
    }

    public double getETo_mm() {
        return ETo_mm;
    }

    public void setETo_mm(double eTo_mm) {
        ETo_mm = eTo_mm;
    }

    public double getRainfall_mm() {
        return rainfall_mm;
    }

    public void setRainfall_mm(double rainfall_mm) {
        this.rainfall_mm = rainfall_mm;
    }

    private double ETo_mm;
    private double rainfall_mm;

    /**
     * Preconditions are that calendar is non-null and lat, maxTemp and minTemp are set. Only
     * DAY_OF_YEAR is read from the calendar. When the acos argument leaves the range -1 to 1,
     * Math.acos returns NaN and so does the result.
     */
    public void calculateETO() {
        // day of year as an angle in radians
        double j = 2 * Math.PI / 365 * this.calendar.get(Calendar.DAY_OF_YEAR);
        // inverse relative Earth-Sun distance
        double dr = 1 + 0.033 * Math.cos(j);
        // solar declination
        double s = 0.409 * Math.sin(j - 1.39);
        // sunset hour angle
        double h = Math.acos(-Math.tan(this.lat * Math.PI / 180) * Math.tan(s));
        double latRad = this.lat * Math.PI / 180;
        // extraterrestrial radiation
        double Ra = dr * (24 * 60 / Math.PI * 0.0820) * (Math.sin(latRad) * h * Math.sin(s) + Math.cos(latRad) * Math.cos(s) * Math.sin(h));
        // The temperature terms use the midpoint plus 17.8 and the square root of the daily range.
        // For example, max 30 and min 20 give 42.8 and about 3.16. Equal temperatures give an ETo
        // of 0, and max below min gives NaN.
        double ETo = 0.0023 * 0.408 * Ra * ((this.maxTemp + this.minTemp) / 2 + 17.8) * Math.sqrt((this.maxTemp - this.minTemp));
        this.setETo_mm(ETo);
    }
}
