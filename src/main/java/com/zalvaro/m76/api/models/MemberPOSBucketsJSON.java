/*
 * Holds one bucket record with counts and dates. A list of these records can be sorted by
 * expiration date through compareTo.
 */
package com.zalvaro.m76.api.models;

import android.support.annotation.NonNull;

public class MemberPOSBucketsJSON implements Comparable{
    private String id;
    private String description;
    private int adjusted;
    private int purchased;
    private int used;
    private int available;
    private int purchaseclub;
    private String purchasedate;
    private String expirationdate;
    private String memid;

    public String getId() {
        return id;
    }

    public String getMemId() {
        return memid;
    }

    public String getDesc() {
        return description;
    }

    public int getAdjusted() {
        return adjusted;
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

    public int getPurchaseclub() {
        return purchaseclub;
    }

    public String getPurchasedate() {
        return purchasedate;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    /**
     * Compares the expiration strings lexicographically, so "2021-03-01" sorts before
     * "2021-11-01". The argument must be another MemberPOSBucketsJSON or the cast throws
     * ClassCastException. A null expiration date on either side throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        MemberPOSBucketsJSON that = (MemberPOSBucketsJSON) o;
        return this.getExpirationdate().compareTo(that.getExpirationdate());
    }
}
