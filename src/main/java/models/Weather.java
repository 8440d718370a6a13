package models;

import org.threeten.bp.ZonedDateTime;

/**
 * One hourly forecast: temperature in °F, wind in mph and rain in mm. Stored as JSON with
 * GsonUtil.gsonWeather, which keeps the zone of the time.
 */
public class Weather {
    private ZonedDateTime zonedDateTime;
    private double temperature;
    private double windSpeed;
    private double rainVolume;

    public ZonedDateTime getZonedDateTime() {
        return zonedDateTime;
    }

    public void setZonedDateTime(ZonedDateTime zonedDateTime) {
        this.zonedDateTime = zonedDateTime;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public double getRainVolume() {
        return rainVolume;
    }

    public void setRainVolume(double rainVolume) {
        this.rainVolume = rainVolume;
    }
}
