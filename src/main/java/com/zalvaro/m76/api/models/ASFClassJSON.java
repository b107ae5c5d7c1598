/*
 * Gson model for one ASF class entry. @SerializedName maps the server's snake_case keys and
 * reserved keys such as class and desc onto Java fields. Integer flags are exposed both raw and as
 * booleans, and the event date is kept as the raw string and parsed only when getEventDate is
 * called.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ASFClassJSON {
    private int id;

    private String applicationID;
    private String subapplicationID;
    /**
     * isActive tests for exactly 1, so any other value, such as 0 or 2, reads as inactive.
     */
    private int active;

    @SerializedName("original_id")
    private String originalId;
    @SerializedName("event_date")
    private String eventDateString;
    private int level;
    @SerializedName("id_user")
    private int userId;
    private String company;
    private String location;
    @SerializedName("location_id")
    private int locationId;
    private int parent;

    private String dayname;
    private String time;
    private int numbertime;
    /**
     * class is a Java keyword, so this key needs a differently named field.
     */
    @SerializedName("class")
    private String className;
    @SerializedName("desc")
    private String description;
    private String instructor;
    private String room;
    private int day;
    /**
     * Follows the same rule as active: isPaid is true only when fee is 1, and price is read
     * separately, never checked against it.
     */
    private int fee;
    private float price;
    @SerializedName("max_attendees")
    private int maxAttendees;
    private int rating;

    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getSubapplicationID() {
        return subapplicationID;
    }

    public boolean isActive() {
        return active == 1;
    }

    public Date getEventDate() {
        // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. Locale.ENGLISH keeps parsing the same on any device locale, and the zone
        // must be written as an offset such as +0100.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        Date result = null;
        try {
            result = df.parse(eventDateString);
        } catch (Exception e) {}

        return result;
    }

    public int getLevel() {
        return level;
    }

    public int getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }

    public String getLocation() {
        return location;
    }

    public int getParent() {
        return parent;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getDayname() {
        return dayname;
    }

    public String getTime() {
        return time;
    }

    public int getNumbertime() {
        return numbertime;
    }

    public String getClassName() {
        return className;
    }

    public String getRoom() {
        return room;
    }

    public int getDay() {
        return day;
    }

    public String getInstructor() {
        return instructor;
    }

    public String getDescription() {
        return description;
    }

    public int getFee() {
        return fee;
    }

    public float getPrice() {
        return price;
    }

    public boolean isPaid() {
        return fee == 1;
    }

    public int getActive() {
        return active;
    }

    public int getMaxAttendees() {
        return maxAttendees;
    }

    public int getRating() {
        return rating;
    }

    public String getOriginalId() {
        return originalId;
    }
}
