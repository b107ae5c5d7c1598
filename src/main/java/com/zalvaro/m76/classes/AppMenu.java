/*
 * Holds one app menu entry that Gson fills from JSON, mapping company_id and menu_id onto
 * camel-case fields; getBackGroundColor returns the color field.
 */
package com.zalvaro.m76.classes;

import com.google.gson.annotations.SerializedName;

public class AppMenu {

    private int id;

    @SerializedName("company_id")
    private int companyId;
    @SerializedName("menu_id")
    private int menuId;

    private int position;

    private String color;

    public String getBackGroundColor() {
        return color;
    }

    public int getId() { return id; }

    public int getCompanyId() { return companyId; }

    public int getMenuId() { return menuId; }

    public int getPosition() { return position; }
}
