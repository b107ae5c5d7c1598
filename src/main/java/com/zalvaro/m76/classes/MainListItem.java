/*
 * Describes one menu tile: the ID_ITEM value says which feature a tap opens, and the other fields
 * hold what the tile shows. Only the icon and the description can change after construction.
 */
package com.zalvaro.m76.classes;

/**
 * A tile of the main menu: which feature it opens, its icon, texts and colours.
 */
public class MainListItem {

    /**
     * The kinds of tile a menu can hold; getId returns one of these, so a new feature needs a new
     * constant here.
     */
    public enum ID_ITEM {
        STATS, CHECKIN, CLASSES, POOL, LOCATIONS, LIBRARY, TRAINERS, PROMOTIONS, FOOD, RESERVATIONS,
        HEART_RATE, DOCTOR, SESSION, SCHEDULE, TRAINING, REIMBURS, PERKVILLE, MASSAGE, MY_ZONE,
        CITY_PROMOTIONS, ABC_MYCLUB, BLANK, WEIGHT, WATER, WORKOUTS, MESSAGES, PROFILE
    }

    private ID_ITEM id;
    private int icon;
    private String title;
    private String description;
    /**
     * color is an int value, while backgroundcolor below is kept as text, so the two come in
     * different forms.
     */
    private int color;
    private String backgroundcolor;

    public MainListItem(ID_ITEM id, int icon, String title, String description, int color, String backgroundcolor) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.color = color;
        this.backgroundcolor = backgroundcolor;
    }

    public ID_ITEM getId() { return id; }

    public int getIcon() { return icon; }

    public void setIcon(int icon) { this.icon = icon; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getColor() { return color; }

    public String getBackgroundcolor() { return backgroundcolor; }
}
