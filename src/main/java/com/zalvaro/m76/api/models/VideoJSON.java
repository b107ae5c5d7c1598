package com.zalvaro.m76.api.models;

/**
 * A video of the club's library, under its group.
 */
public class VideoJSON {
    private String group;
    private String name;
    private String url;

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
