package models;

/**
 * The forecast grid of a place and the addresses of its hourly forecast and grid data, stored as
 * JSON under sp_grid.
 */
public class Grid {
    private String x;
    private String y;
    private String urlForecastHourly;
    private String urlForecastGridData;

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getUrlForecastHourly() {
        return urlForecastHourly;
    }

    public void setUrlForecastHourly(String urlForecastHourly) {
        this.urlForecastHourly = urlForecastHourly;
    }

    public String getUrlForecastGridData() {
        return urlForecastGridData;
    }

    public void setUrlForecastGridData(String urlForecastGridData) {
        this.urlForecastGridData = urlForecastGridData;
    }
}
