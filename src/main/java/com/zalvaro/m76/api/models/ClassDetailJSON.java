/*
 * Gson model for the details of one scheduled class: capacity and booking counts for total, web
 * and waitlist places, start and end times, enrolment status and rooms. Unlike ClassScheduleJSON,
 * it keeps the rooms as a full list of MemberScheduleJSON.Room and returns that list as is.
 */
package com.zalvaro.m76.api.models;

import java.util.ArrayList;
import java.util.Date;

public class ClassDetailJSON {
    private int id;
    private int clubid;
    private String name;
    private String description;
    /**
     * Capacities and booked counts arrive as separate values, and none is derived here. Free
     * places, for example maxCapacity 20 minus totalBooked 18 giving 2, are left to callers.
     */
    private int maxCapacity;
    private int webCapacity;
    private int waitlistCapacity;
    private int totalBooked;
    private int webBooked;
    private int waitlistBooked;
    private Date startDateTime;
    private Date endDateTime;
    private String enrollStatus;
    private boolean paid;
    private int instanceid;
    private ArrayList<MemberScheduleJSON.Room> room;
    private boolean canSchedule;

    public int getId() {
        return id;
    }

    public int getClubId() {
        return clubid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return description;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getWebCapacity() {
        return webCapacity;
    }

    public int getWaitlistCapacity() {
        return waitlistCapacity;
    }

    public int getTotalBooked() {
        return totalBooked;
    }

    public int getWebBooked() {
        return webBooked;
    }

    public int getWaitlistBooked() {
        return waitlistBooked;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public boolean getPaid() {
        return paid;
    }

    public int getInstanceid() {
        return instanceid;
    }

    public ArrayList<MemberScheduleJSON.Room> getRoom() {
        return room;
    }

    public boolean isCanSchedule() {
        return canSchedule;
    }
}
