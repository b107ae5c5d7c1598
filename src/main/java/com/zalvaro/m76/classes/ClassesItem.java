/*
 * Models one scheduled class session as a mutable, serializable bean filled through setters.
 * setDateTime also splits its display time into hours, minutes and a period suffix for the
 * matching getters, so those three stay null until it runs. compareTo orders items by numberTime
 * alone, so a sorted list runs from the smallest key upward.
 */
package com.zalvaro.m76.classes;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Date;

public class ClassesItem implements Comparable, Serializable {

    private int id;

    private int waitlist;
    private int waitlistBooked;

    private String instanceID;

    private String className;

    private int level;

    /**
     * Starts at 1, so an item whose rating is never set reads as 1.
     */
    private float rating = 1;

    private String instructor;

    private String dayOf;

    private String dateTime;

    private String timeHours;

    private String timeMinutes;

    private String timePart;

    private String roomName;

    private Date event_date;
    /**
     * The only field compareTo looks at; items with equal values compare as equal even when their
     * other fields differ.
     */
    private long numberTime;

    private String about;

    private float price;

    private boolean paid;

    private int active;

    private int maxAttendees;

    private String originalId;

    private boolean isCanCancel;


    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWaitlist() {
        return waitlist;
    }

    public void setWaitlist(int waitlist) {
        this.waitlist = waitlist;
    }

    public int getWaitlistBooked() {
        return waitlistBooked;
    }

    public void setWaitlistBooked(int waitlistBooked) {
        this.waitlistBooked = waitlistBooked;
    }

    /**
     * Upper-cases on every read, so "Mon" comes back as "MON" while the stored value keeps its
     * case.
     */
    public String getDayOf() {
        return dayOf.toUpperCase();
    }

    public void setDayOf(String dayOf) {
        this.dayOf = dayOf;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;

        // Expects a string shaped "h:mm period". For "7:05 pm" the space split gives "7:05" and
        // "pm", so timePart becomes "PM", and the colon split gives hours "7" and minutes "05". A
        // string with no space or no colon throws ArrayIndexOutOfBoundsException at index 1.
        String[] timePartSplit = dateTime.split(" ");
        if(timePartSplit[1] != null) {
            timePart = timePartSplit[1].toUpperCase();

            String[] timeSplit = timePartSplit[0].split(":");
            if(timeSplit[1] != null) {

                // Pads one-digit hours, so "7" becomes "07" while "12" stays as is; minutes are
                // copied without padding.
                if(timeSplit[0].length() == 1)
                    timeHours = "0" + timeSplit[0];
                else
                    timeHours = timeSplit[0];

                timeMinutes = timeSplit[1];
            }
        }
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setEventDate(Date date) {
        event_date = date;
    }

    public Date getEventDate() {
        return event_date;
    }

    /**
     * The parameter sets level, not price; getLevel returns that int widened to float, so 3 reads
     * back as 3.0.
     */
    public void setLevel(int price) {
        this.level = price;
    }

    public float getLevel() {
        return level;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getNumberTime() {
        return numberTime;
    }

    public void setNumberTime(long numberTime) { this.numberTime = numberTime; }

    public String getTimeHours() {
        return timeHours;
    }

    public String getTimeMinutes() {
        return timeMinutes;
    }

    public String getTimePart() {
        return timePart;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public int getActive() { return active; }

    public void setActive(int active) { this.active = active; }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getMaxAttendees() {
        return maxAttendees;
    }

    public void setMaxAttendees(int maxAttendees) {
        this.maxAttendees = maxAttendees;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public boolean isCanCancel() {
        return isCanCancel;
    }

    public void setCanCancel(boolean canCancel) {
        isCanCancel = canCancel;
    }

    /**
     * The argument is cast to ClassesItem, so any other type throws ClassCastException. Numbers
     * 100 and 250 give -1, 250 and 100 give 1, and equal numbers give 0; one of the three branches
     * always runs, so the starting -1 is always overwritten.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        ClassesItem other = (ClassesItem) o;
        int ret = -1;
        if (this.getNumberTime() == other.getNumberTime())
            ret = 0;
        else if (this.getNumberTime() < other.getNumberTime())
            ret = -1; // or 1 if you want reverse sort
        else if (this.getNumberTime() > other.getNumberTime())
            ret = 1;  // or -1 if you want reverse sort
        return ret;
    }
}
