/*
 * Holds a list entry with a name and a url, plus a flag telling whether the entry is a header row;
 * all three are set in the constructor.
 */
package com.zalvaro.m76.classes;

public class LibraryItem {

    private boolean isHeader = false;
    private String name;
    private String url;

    public LibraryItem(boolean isHeader, String name, String url) {
        this.isHeader = isHeader;
        this.name = name;
        this.url = url;
    }

    public boolean isHeader() {return isHeader; }

    public String getName() { return name; }

    public String getUrl() { return url; }
}
