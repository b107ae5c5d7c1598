/*
 * Registers a device's push token with the server, authenticated by the session token given at
 * construction. register packs the OS code and push token into a map that Gson sends as a JSON
 * object body, then enqueues the call so the result reaches the caller's Callback asynchronously.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Push
{
    private PushService service;
    private String TOKEN;

    public Push(String token)
    {
        TOKEN = token;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( Config.SERVER_WEB() )
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(PushService.class);
    }

    public void register(int os, String pushToken, Callback<ResponseJSON> callback) {
        HashMap<String,String> data = new HashMap<>();
        // The OS code is sent as its decimal string, so 2 becomes "2".
        data.put("os",String.valueOf(os));
        data.put("token",pushToken);
        service.register(data, TOKEN).enqueue(callback);
    }
}
