/*
 * Holds one scheduled class instance mapped from JSON: capacities and booking counts, start and
 * end times, enrollment state, and nested room and instructor objects. Only the first element of
 * each nested array is exposed.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MemberScheduleJSON {

    @SerializedName("canCancel")
    private boolean isCanCancel;
    private String instanceid;
    private int id;
    private int clubid;
    private String name;
    private String description;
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
    /**
     * Starts as a one-slot array holding null, so when the JSON has no room key getRoom() returns
     * null. A room array in the JSON replaces this one.
     */
    private Room[] room = new Room[1];
    private Instructor[] instructor = new Instructor[1];

    public String getInstanceID() {
        return instanceid;
    }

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

    /**
     * Reads only index 0, so extra rooms are ignored, and an empty JSON array makes this throw
     * ArrayIndexOutOfBoundsException.
     */
    public Room getRoom() { return room[0]; }

    /**
     * Follows the same rule as getRoom(). It returns null when the key is absent, the first
     * instructor when the array has entries, and throws for an empty array.
     */
    public Instructor getInstructor() { return instructor[0]; }

    public boolean isCanCancel() {
        return isCanCancel;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing MemberScheduleJSON instance.
     * Its id field has no getter.
     */
    public class Activity {
        int id;
        String description;

        public String getDescription() {
            return description;
        }
    }

    public class Room {
        int id;
        String description;

        public String getDescription() {
            return description;
        }
    }

    public class Level {
        int id;
        String description;

        public String getDescription() {
            return description;
        }
    }


    public class Instructor {
        int id;
        String firstName;
        String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
