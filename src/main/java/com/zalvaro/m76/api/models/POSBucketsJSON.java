/*
 * Holds one purchasable bucket offer mapped from JSON, with the key tax_percentage filling tax.
 */
package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POSBucketsJSON implements Serializable {

    private String id;
    private String name;
    private String amount;
    private float price;
    @SerializedName("tax_percentage")
    private float tax;


    /**
     * trim() strips surrounding whitespace, so " 12 " returns "12". A null id throws
     * NullPointerException here, and a null name does the same in getName().
     */
    public String getId() {
        return id.trim();
    }
    public String getName() {
        return name.trim();
    }
    public String getAmount() {
        return amount;
    }
    public float getPrice() {
        return price;
    }
    public float getTax() {
        return tax;
    }
}
