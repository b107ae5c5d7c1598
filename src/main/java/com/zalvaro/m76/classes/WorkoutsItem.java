package com.zalvaro.m76.classes;

/**
 * A workout of the list: the name shown, the name and description stored, and its METs.
 */
public class WorkoutsItem {

    private String workoutName;
    private String name;
    private String desc;
    private int mets;

    public WorkoutsItem(String workoutName, String name, String desc, int mets) {
        this.workoutName = workoutName;
        this.name = name;
        this.desc = desc;
        this.mets = mets;
    }

    public String getWorkoutName() { return workoutName; }

    public String getName() { return name; }

    public String getDesc() { return desc; }

    public int getMets() { return mets; }
}
