/*
 * Gson model of one entry in a class schedule, with capacity and booking counts, times and
 * enrolment state. Room, instructor and level arrive as JSON arrays, but each getter returns only
 * the first element. The key canCancel is mapped onto isCanCancel with @SerializedName.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ClassScheduleJSON {
    private String id;
    private int clubid;
    private String instanceid;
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

    @SerializedName("canCancel")
    private boolean isCanCancel;

    /**
     * Each array starts with a single null slot, so when the key is missing the getter returns
     * null instead of failing. Gson replaces the array when the key is present; an empty array
     * there makes the getter throw ArrayIndexOutOfBoundsException.
     */
    private Room[] room = new Room[1];
    private Instructor[] instructor = new Instructor[1];
    private Level[] level = new Level[1];

    public String getId() {
        return id;
    }

    public int getClubId() {
        return clubid;
    }

    public String getInstanceid() {
        return instanceid;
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
     * Returns only the first room; any further rooms in the response are not reachable through
     * this class.
     */
    public Room getRoom() {
        return room[0];
    }

    public Instructor getInstructor() {
        return instructor[0];
    }

    public Level getLevel() {
        return level[0];
    }

    public boolean isCanCancel() {
        return isCanCancel;
    }

    /**
     * Non-static inner classes filled in by Gson. Their fields are package-private, so code
     * outside this package reads them only through the getters.
     */
    public class Instructor {
        int id;
        String firstName, lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public class Room {
        int id;
        String description;

        public String getDescription() {
            return description;
        }
    }

    public class Activity {
        int id;
        String description;

        public String getDescription() {
            return description;
        }
    }

    public class Level {
        int id;
        String description;

        /**
         * Returns the level's id, not a separate level number.
         */
        public int getLevel() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}
