/*
 * Builds one Retrofit client in the constructor and reuses its CheckInService for every request.
 * Callers pass a Retrofit Callback that receives the parsed check-in list.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.CheckInJSON;

import java.util.List;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Async wrapper over CheckInService, on the node server with its date format.
 */
public class CheckIn {

    private CheckInService service;

    public CheckIn() {

        // Dates in the replies must match this pattern; the quoted 'Z' is only a literal, so times
        // such as T08:30:00Z are read in the device's zone, not UTC.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_NODE())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = retrofit.create(CheckInService.class);
    }

    /**
     * Returns at once because enqueue runs the call asynchronously; the list or the failure
     * arrives in callback.
     */
    public void getLastCheckIn(int userId, Callback<List<CheckInJSON>> callback) {
        service.getCheckIn(userId).enqueue(callback);
    }
}
