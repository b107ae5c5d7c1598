/*
 * Response wrapper with a success flag and a list of food items; list stays null if the key is
 * absent.
 */
package com.zalvaro.m76.api.models;

import java.util.ArrayList;

public class FoodMenuJSON {
    private boolean success;
    private ArrayList<FoodItemJSON> list;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<FoodItemJSON> getList() {
        return list;
    }
}
