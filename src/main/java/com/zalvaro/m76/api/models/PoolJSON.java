/*
 * Holds a pool sensor's values in a mutable bean where every field has a getter and a setter. The
 * temperature history is kept as ChartLine values so a chart view can use it directly.
 */
package com.zalvaro.m76.api.models;

import com.zalvaro.m76.classes.ChartLine;

import java.util.ArrayList;

/**
 * A pool sensor's current reading and today's hourly temperatures.
 */
public class PoolJSON {
    private String name;
    private float temp;
    private int humidity;
    /**
     * One ChartLine per hourly reading; the getter returns this same list, not a copy, and it is
     * null until set.
     */
    private ArrayList<ChartLine> historyTemp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public ArrayList<ChartLine> getHistoryTemp() {
        return historyTemp;
    }

    public void setHistoryTemp(ArrayList<ChartLine> historyTemp) {
        this.historyTemp = historyTemp;
    }
}
