/*
 * Holds one user profile mapped from JSON, with snake_case keys such as member_act exposed through
 * camelCase getters.
 */
package com.zalvaro.m76.api.models;

public class UserJSON {
    private int id;
    private String fname;
    private String lname;
    private String email;
    private String avatar;
    /**
     * Initialized to 0, so a response without an isGuest key still reads as 0. A key that is
     * present overwrites it.
     */
    private int isGuest = 0;
    private String member_act;
    private String scancode;
    private String memnum;
    private String sequence;
    /**
     * These int ids default to 0 when the key is absent, so a 0 cannot be told apart from a
     * missing value.
     */
    private int health_id;
    private int health_member_id;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return fname;
    }

    public String getLastName() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMemberAct() {
        return member_act;
    }

    public String getScanCode() {
        return scancode;
    }

    public String getMemnum() {
        return memnum;
    }

    public String getSequence() {
        return sequence;
    }

    public int getHealthId() {
        return health_id;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public int getHealthMemberId() {
        return health_member_id;
    }
}
