/*
 * Holds one member session record mapped from JSON with purchased, used and available counts. The
 * class does not compute available from the other two; it only returns what was read.
 */
package com.zalvaro.m76.api.models;

public class MemberSessionJSON {
    private int id;
    private int memid;
    private String description;
    private int purchased;
    private int used;
    private int available;
    public int getId() {
        return id;
    }

    public int getMemId() {
        return memid;
    }

    public String getDescription() {
        return description;
    }

    public int getPurchased() {
        return purchased;
    }

    public int getUsed() {
        return used;
    }

    public int getAvailable() {
        return available;
    }
}
