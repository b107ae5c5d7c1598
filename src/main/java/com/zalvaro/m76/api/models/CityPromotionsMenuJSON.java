/*
 * Response wrapper holding a success flag and a list of city promotion items; list stays null when
 * the key is absent, so check it before use.
 */
package com.zalvaro.m76.api.models;

import java.util.ArrayList;

public class CityPromotionsMenuJSON {
    private boolean success;
    private ArrayList<CityPromotionsItemJSON> list;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<CityPromotionsItemJSON> getList() {
        return list;
    }
}
