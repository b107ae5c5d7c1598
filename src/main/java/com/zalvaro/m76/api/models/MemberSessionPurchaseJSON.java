/*
 * Holds a session purchase item's tax percentage, amount, id, name and price, each kept as text.
 */
package com.zalvaro.m76.api.models;

public class MemberSessionPurchaseJSON {
    private String tax_percentage;
    private String amount;
    private String id;
    private String name;
    private String price;
}
