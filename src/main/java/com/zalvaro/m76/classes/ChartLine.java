package com.zalvaro.m76.classes;

/**
 * One bar of a chart view.
 */
public class ChartLine {

    private float value;

    public ChartLine(float value) {
        this.value = value;
    }

    public float getValue() { return value; }

    public void setValue(float value) { this.value = value; }
}
