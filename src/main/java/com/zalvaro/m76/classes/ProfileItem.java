/*
 * Holds a titled value and whether it may be edited, all set once in the constructor and exposed
 * through getters only.
 */
package com.zalvaro.m76.classes;

public class ProfileItem {

    private String title;
    private String value;

    private boolean editable;

    public ProfileItem(String title, String value, boolean editable) {
        this.title = title;
        this.value = value;
        this.editable = editable;
    }

    public String getTitle() {return title; }

    public String getValue() { return value; }

    public boolean isEditable() { return editable; }
}
