/*
 * Holds one row of the city promotions list, which mixes partner discounts and group headers in
 * one type. Fields are set once, by the constructor or by Gson from the JSON, and there are no
 * setters, so a row cannot change after it is built. The promotions list adapter reads getStore
 * for discount rows and getGroup for header rows.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A partner discount, or a group header row when isHeader is set. It travels in an Intent, so it
 * is Serializable.
 */
public class CityPromotionsItemJSON implements Serializable {
    private boolean isHeader;
    private int id;
    private String store;
    /**
     * For a header row this is the title text, which the list upper-cases, so it must be non-null
     * on headers.
     */
    private String group;
    private String barcode;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String postal;
    /**
     * Kept as text, but the list parses it with Integer.parseInt, so it must be a whole number
     * such as "0" or "15"; null hides the description line.
     */
    private String discount;
    /**
     * The JSON key is discount_name; without this annotation Gson would look for a key named
     * discountName.
     */
    @SerializedName("discount_name")
    private String discountName;

    /**
     * Arguments follow the field order; a header built here needs only isHeader true and a
     * non-null group for the list to show it.
     */
    public CityPromotionsItemJSON(boolean isHeader, int id, String store, String group, String barcode, String email, String phone, String address, String city, String state, String postal, String discount, String discountName) {
        this.isHeader = isHeader;
        this.id = id;
        this.store = store;
        this.group = group;
        this.barcode = barcode;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.state = state;
        this.postal = postal;
        this.discount = discount;
        this.discountName = discountName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public int getId() {
        return id;
    }

    public String getStore() {
        return store;
    }

    public String getGroup() {
        return group;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostal() {
        return postal;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountName() {
        return discountName;
    }
}
