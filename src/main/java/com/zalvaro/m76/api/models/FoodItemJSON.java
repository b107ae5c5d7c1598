/*
 * Holds one row of a food menu; menu items and group headers share this type so one list can hold
 * both in display order. There are no setters, so every field is fixed once it is built.
 */
package com.zalvaro.m76.api.models;

/**
 * A food menu item, or a group header row when isHeader is set.
 */
public class FoodItemJSON {
    private boolean isHeader;
    private int id;
    private String group;
    private String name;
    private String description;
    /**
     * Stored as a raw double; no currency or rounding is applied here.
     */
    private double price;

    public FoodItemJSON(boolean isHeader, int id, String group, String name, String description, double price) {
        this.isHeader = isHeader;
        this.id = id;
        this.group = group;
        this.name = name;
        this.description = description;
        this.price = price;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public int getId() {
        return id;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }
}
