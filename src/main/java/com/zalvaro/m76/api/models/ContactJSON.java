/*
 * Gson model of a contact record: name, email, phone and an email message, plus ids linking it to
 * an application, a parent and a location. The snake_case keys location_id and email_message are
 * mapped with @SerializedName, and active is exposed only as the raw integer.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

public class ContactJSON {
    private int id;
    private String applicationID;
    private int active;
    private int parent;

    @SerializedName("location_id")
    private int locationId;
    private String company;
    private String name;
    private String email;
    private String phone;
    @SerializedName("email_message")
    private String emailMessage;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public int getActive() {
        return active;
    }

    public int getParent() {
        return parent;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailMessage() {
        return emailMessage;
    }
}
