/*
 * Gson model of one HDN class entry, shaped like ASFClassJSON plus an instance id, a cancel flag
 * and a float rating. Unlike ASFClassJSON, it keeps event_date as a Date, so parsing depends on
 * the Gson instance that reads it. The integer flags active, fee and can_cancel each get a boolean
 * getter that is true only for the value 1.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HDNClassJSON {
    private int id;

    private String applicationID;
    private String subapplicationID;

    /**
     * instance_id is read as a string, so non-numeric ids are kept as sent.
     */
    @SerializedName("instance_id")
    private String instanceID;
    private int active;
    @SerializedName("event_date")
    private Date eventDate;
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
    @SerializedName("class")
    private String className;
    @SerializedName("desc")
    private String description;
    private String instructor;
    private String room;
    private int day;
    private int fee;
    private float price;
    @SerializedName("max_attendees")
    private int maxAttendees;
    /**
     * A float here where ASFClassJSON uses an int, so fractional ratings such as 4.5 are kept.
     */
    private float rating;
    @SerializedName("can_cancel")
    private int isCanCancel;
    @SerializedName("original_id")
    private String originalId;


    public int getId() {
        return id;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getSubapplicationID() {
        return subapplicationID;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public boolean isActive() {
        return active == 1;
    }

    public Date getEventDate() {
        return eventDate;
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

    /**
     * Tests fee, not price; for example, fee 1 with price 0 still reports paid.
     */
    public boolean isPaid() {
        return fee == 1;
    }

    public int getActive() {
        return active;
    }

    public int getMaxAttendees() {
        return maxAttendees;
    }

    public float getRating() {
        return rating;
    }

    public String getOriginalId() {
        return originalId;
    }

    public boolean isCanCancel() {
        return isCanCancel == 1;
    }
}
