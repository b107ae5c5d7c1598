/*
 * Holds one promotion record mapped from JSON, identified by id and tied to an application and
 * company. Location and path are kept as plain strings.
 */
package com.zalvaro.m76.api.models;

public class PromotionJSON {

    private int id;
    private String applicationID;
    private String company;
    private String location;
    private String path;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getCompany() {
        return company;
    }

    public String getLocation() {
        return location;
    }

    public String getPath() {
        return path;
    }
}
