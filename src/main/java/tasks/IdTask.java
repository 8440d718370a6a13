/*
 * Numeric identifiers returned by each task's getTaskId: weather tasks use the 10s, soil tasks the
 * 20s.
 */
package tasks;

public class IdTask {
    public static final int ID_GetSoilKeyTask = 20;
    public static final int ID_GetSoilDataTask = 21;

    public static final int ID_GetGridTask = 10;
    public static final int ID_GetForecastHourlyTask = 11;
    public static final int ID_GetForecastGridDataTask = 12;
}
