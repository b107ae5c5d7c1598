/*
 * Gson model of one exercise in a member's routine that can also serve as a section header row.
 * isHeader and headerTitle are the only fields with setters, so code can turn a parsed or new
 * instance into a header. All other values come only from parsing.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ExerciseJSON {
    private int id;

    @SerializedName("member_id")
    private int memberId;
    private Date event;
    @SerializedName("routine_id")
    private int routineId;
    private int notime;
    private String name;
    private String desc;

    /**
     * The server key completedstate is all lowercase; this maps it onto the camel-case field.
     */
    @SerializedName("completedstate")
    private int completedState;

    private boolean isHeader;
    private String headerTitle;
    /**
     * reps and sets stay 0 when the keys are absent, as they would for an instance used only as a
     * header.
     */
    private int reps;
    private int sets;


    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public Date getEvent() {
        return event;
    }

    public int getRoutineId() {
        return routineId;
    }

    public int getNotime() {
        return notime;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getReps() {
        return reps;
    }

    public int getSets() {
        return sets;
    }

    public int getCompletedState() {
        return completedState;
    }
}
