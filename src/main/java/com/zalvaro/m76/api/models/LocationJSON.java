/*
 * Holds one location record mapped from JSON and exposes each field through a read-only getter.
 * Nothing in the class assigns its fields, so each keeps the value the JSON mapping sets, or the
 * Java default (0, null, 0.0f) when the key is absent.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

public class LocationJSON{


    private int id;
    private String applicationID;
    private String subapplicationID;
    private int active;

    /**
     * Only this field has its JSON key renamed. Every other field is read from a key equal to its
     * own name, so renaming a field changes which key fills it.
     */
    @SerializedName("id_user")
    private int userId;

    private String company;
    private String source_id;
    private String app_key;
    private String name;
    private String address;
    private String city;
    private String state;
    private String phone;
    /**
     * Stored as an int, so a code with leading zeros such as 02134 becomes 2134.
     */
    private int zip;
    private int parent;
    private float lat;
    private float lng;
    private String hours;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getSubapplicationID() {
        return subapplicationID;
    }

    public int getActive() {
        return active;
    }

    public int getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    public int getZip() {
        return zip;
    }

    public int getParent() {
        return parent;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public String getHours() {
        return hours;
    }
}
