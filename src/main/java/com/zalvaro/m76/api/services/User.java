/*
 * Handles member login, profile retrieval and avatar upload against the web server. Login needs no
 * token and returns the login response model; the other two methods take the token per call and
 * send it in the X-Auth-Token header. Each call is enqueued, so results come back through the
 * caller's Callback.
 */
package com.zalvaro.m76.api.services;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.api.models.response.ResponseLoginJSON;

import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class User
{
    private UserService service;

    public User()
    {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_WEB())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(UserService.class);
    }

    public void login(String firstName, String lastName, String memberNumber, String appId,
                      Callback<ResponseLoginJSON> callback) {
        HashMap<String,String> data = new HashMap<>();
        data.put("first_name",firstName);
        data.put("last_name",lastName);
        data.put("memnum",memberNumber);
        data.put("appID",appId);

        // Login goes to the v2 endpoint, with the four values under the keys the server reads.
        service.login_v2(data).enqueue(callback);
    }

    public void getProfile(String token, Callback<UserJSON> callback) {
        service.profile(token).enqueue(callback);
    }

    public void saveAvatar(String token, byte[] avatar, Callback<ResponseJSON> callback) {
        HashMap<String,String> data = new HashMap<>();
        // Base64.DEFAULT wraps lines every 76 characters, so the encoded string contains newlines,
        // which Gson escapes in the JSON body.
        data.put("avatar", Base64.encodeToString(avatar, Base64.DEFAULT));

        service.saveAvatar(token, data).enqueue(callback);
    }

}
