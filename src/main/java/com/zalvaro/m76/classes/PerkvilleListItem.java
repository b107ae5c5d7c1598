/*
 * Holds one rewards row, built either empty and filled through setters, or in one call with the
 * display fields and the header flag. type and resourceUri can only be set through their setters.
 */
package com.zalvaro.m76.classes;

/**
 * A row of the rewards dashboard: a point, perk or voucher, or a group header when isHeader is set.
 */
public class PerkvilleListItem {

    /**
     * Defaults to false and has no setter, so an item made with the empty constructor is always a
     * regular row.
     */
    private boolean isHeader = false;
    private String type;
    private String resourceUri;
    /**
     * Kept as text, so the points are stored exactly as given, with no numeric check.
     */
    private String points;
    private String title;
    private String description;
    private String group;

    public PerkvilleListItem() {
    }

    /**
     * Header rows can only be made here, by passing isHeader true.
     */
    public PerkvilleListItem(String points, String title, String description, String group, boolean isHeader) {
        this.points = points;
        this.title = title;
        this.description = description;
        this.group = group;
        this.isHeader = isHeader;
    }

    public boolean isHeader() { return isHeader; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getResourceUri() { return resourceUri; }

    public void setResourceUri(String resourceUri) { this.resourceUri = resourceUri; }

    public String getPoints() { return points; }

    public void setPoints(String points) { this.points = points; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public String getGroup() { return group; }
}
