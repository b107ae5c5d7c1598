/*
 * Holds one workout summary mapped from JSON: heart-rate figures, calories, MEP totals, start and
 * end times, and minutes and MEPs split across six zones numbered 0 to 5.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MyZoneUserDataItem {

    private int id;
    /**
     * The heart-rate limits arrive as strings while the averages and peaks below are ints, so
     * callers must parse these before doing arithmetic.
     */
    @SerializedName("max_heart_rate")
    private String maxHeartRate;
    @SerializedName("resting_heart_rate")
    private String restingHeartRate;
    private String moves;

    private int avgEffort;
    private int avgHR;
    private int peakHR;
    private int calories;
    private int totalMEPs;

    private int zone0Minutes;
    private int zone1Minutes;
    private int zone2Minutes;
    private int zone3Minutes;
    private int zone4Minutes;
    private int zone5Minutes;
    /**
     * Read as its own field, not derived from zone0Minutes through zone5Minutes. Nothing here
     * checks that it equals their sum, for example 10+20+30+0+0+0 = 60.
     */
    private int totalMinutes;

    private int zone0MEPs;
    private int zone1MEPs;
    private int zone2MEPs;
    private int zone3MEPs;
    private int zone4MEPs;
    private int zone5MEPs;
    /**
     * No SerializedName, so these are filled from keys named start and end.
     */
    private Date start, end;

    public int getId() {
        return id;
    }

    public String getMaxHeartRate() {
        return maxHeartRate;
    }

    public String getRestingHeartRate() {
        return restingHeartRate;
    }

    public String getMoves() {
        return moves;
    }

    public int getAvgEffort() {
        return avgEffort;
    }

    public int getAvgHR() {
        return avgHR;
    }

    public int getPeakHR() {
        return peakHR;
    }

    public int getCalories() {
        return calories;
    }

    public int getTotalMEPs() {
        return totalMEPs;
    }

    /**
     * Returns the stored Date reference itself, so a caller that changes it also changes this
     * object's value.
     */
    public Date getStart() {
        return this.start;
    }

    public Date getEnd() {
        return this.end;
    }

    public int getZone0Minutes() {
        return zone0Minutes;
    }

    public int getZone1Minutes() {
        return zone1Minutes;
    }

    public int getZone2Minutes() {
        return zone2Minutes;
    }

    public int getZone3Minutes() {
        return zone3Minutes;
    }

    public int getZone4Minutes() {
        return zone4Minutes;
    }

    public int getZone5Minutes() {
        return zone5Minutes;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public int getZone0MEPs() {
        return zone0MEPs;
    }

    public int getZone1MEPs() {
        return zone1MEPs;
    }

    public int getZone2MEPs() {
        return zone2MEPs;
    }

    public int getZone3MEPs() {
        return zone3MEPs;
    }

    public int getZone4MEPs() {
        return zone4MEPs;
    }

    public int getZone5MEPs() {
        return zone5MEPs;
    }
}
