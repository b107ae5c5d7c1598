/*
 * Gson model of a check-in record. The field user_id keeps the server's key as its name and is
 * read through getUserId, while lastUpdate is parsed by whatever Date handling the reading Gson
 * instance has.
 */
package com.zalvaro.m76.api.models;

import java.util.Date;

public class CheckInJSON {
    private int id;
    private String applicationID;
    private int checkin;
    private Date lastUpdate;
    private int user_id;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getCheckin() {
        return checkin;
    }

    public int getUserId() {
        return user_id;
    }
}
