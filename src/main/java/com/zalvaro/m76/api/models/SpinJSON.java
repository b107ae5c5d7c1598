/*
 * Links a class, a user and a bike by integer ids, each defaulting to 0 when the JSON omits it.
 */
package com.zalvaro.m76.api.models;

public class SpinJSON {
    private int id;
    private int class_id;
    private int user_id;
    private int bike_id;

    public int getId() {
        return id;
    }

    public int getClassId() {
        return class_id;
    }

    public int getUserId() {
        return user_id;
    }

    public int getbikeId() {
        return bike_id;
    }
}
