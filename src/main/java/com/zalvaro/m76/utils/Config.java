/*
 * Holds app-wide string constants read by other classes: service keys, an app ID and a beacon
 * UUID.
 */
package com.zalvaro.m76.utils;

public class Config {
    public static final String PARSE_API_KEY = "YOUR_PARSE_API_KEY";
    public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String BEACON_UUID = "74278BDA-B644-4520-8F0C-720EAF059935";
}
