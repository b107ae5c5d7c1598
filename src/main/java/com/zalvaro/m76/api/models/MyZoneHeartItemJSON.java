package com.zalvaro.m76.api.models;

/**
 * One heart-rate sample of a MyZone belt.
 */
public class MyZoneHeartItemJSON {
    private float hr;

    public float getHr() {
        return hr;
    }
}
