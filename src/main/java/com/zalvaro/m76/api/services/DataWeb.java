/*
 * Sends authenticated requests for the food menu and for saving insurance, perks-account and zone
 * data, all with one token given at construction. The constructor builds a Retrofit client whose
 * Gson converter turns each HashMap into a JSON object body and parses the responses. Each method
 * hands its Call to enqueue, so results reach the caller's Callback asynchronously.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.FoodMenuJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataWeb
{
    /**
     * Sent as the X-Auth-Token header on every request; no method here changes it after
     * construction.
     */
    private String token;
    private DataWebService service;

    public DataWeb(String token)
    {
        this.token = token;
        // Date fields are read and written with a literal T between date and time, unlike the
        // space-separated pattern the other clients use.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_WEB())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(DataWebService.class);
    }

    public void getFoodMenu(Callback<FoodMenuJSON> callback) {
        service.getFoodMenu(token).enqueue(callback);
    }

    public void saveInsurance(HashMap<String, String> data, Callback<ResponseJSON> callback) {
        service.saveInsurance(token, data).enqueue(callback);
    }

    public void savePerkville(HashMap<String, String> data, Callback<ResponseJSON> callback) {
        service.savePerkville(token, data).enqueue(callback);
    }

    public void saveMyZone(HashMap<String, String> data, Callback<ResponseJSON> callback) {
        service.saveMyZone(token, data).enqueue(callback);
    }

}
