/*
 * Static entry points that build a new service object on every call, with no caching, plus a
 * helper that parses a server error body into a given model class with Gson. Services that need a
 * token, or the Perkville choice of URL, take it as the argument and pass it straight to their
 * constructor.
 */
package com.zalvaro.m76.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.zalvaro.m76.api.services.ASF;
import com.zalvaro.m76.api.services.CheckIn;
import com.zalvaro.m76.api.services.Data;
import com.zalvaro.m76.api.services.DataWeb;
import com.zalvaro.m76.api.services.Perkville;
import com.zalvaro.m76.api.services.Push;
import com.zalvaro.m76.api.services.User;

import java.io.IOException;

public class Api {
    public static User User() {
        return new User();
    }

    public static CheckIn CheckIn() {
        return new CheckIn();
    }

    public static ASF ASF() {
        return new ASF();
    }

    public static Perkville Perkville(boolean secondUrl) {
        return new Perkville(secondUrl);
    }

    public static Data Data() {
        return new Data();
    }

    public static DataWeb DataWeb(String token) {
        return new DataWeb(token);
    }

    public static Push Push(String token) {
        return new Push(token);
    }

    /**
     * Uses Gson's adapter for the raw class, so generic type parameters are not available to it.
     * An IOException while reading is printed and rethrown as a plain Exception.
     */
    public static <T> T getError(String errorBody, Class<T> type) throws Exception {
        Gson gson = new Gson();
        TypeAdapter<T> adapter = gson.getAdapter(type);
        try {
            return adapter.fromJson(errorBody);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Failed convert ");
        }
    }
}
