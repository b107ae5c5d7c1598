/*
 * Holds one message mapped from JSON, with snake_case keys renamed to camelCase fields. It
 * implements Serializable, which works because every field is a primitive, a String or a Date.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MessageJSON implements Serializable {

    private int id;
    @SerializedName("trainer_id")
    private int trainerId;
    @SerializedName("member_id")
    private int memberId;

    private String subject;
    private String message;

    private String fname;
    private String lname;
    @SerializedName("created_at")
    private Date createdAt;

    public int getId() {
        return id;
    }

    public int getTrainerId() {
        return trainerId;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
