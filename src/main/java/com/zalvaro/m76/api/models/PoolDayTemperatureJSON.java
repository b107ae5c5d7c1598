/*
 * Holds one sensor reading mapped from JSON: a serial, a name, a timestamp, two temperature fields
 * and humidity.
 */
package com.zalvaro.m76.api.models;

import java.util.Date;

public class PoolDayTemperatureJSON {
    private int id;
    private String serial;
    private float temparature;
    private float humidity;
    private float temp;
    private String name;
    private Date time;

    public int getId() {
        return id;
    }

    public String getSerial() {
        return serial;
    }

    public float getTemparature() {
        return temparature;
    }

    /**
     * Scales the stored float by 1000 and truncates toward zero, so 0.4567 returns 456 and -0.0019
     * returns -1.
     */
    public int getHumidity() {
        return (int) (humidity * 1000f);
    }

    public float getTemp() {
        return temp;
    }

    public String getName() {
        return name;
    }

    public Date getTime() {
        return time;
    }
}
