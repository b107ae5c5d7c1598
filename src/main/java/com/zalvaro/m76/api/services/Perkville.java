/*
 * Wraps a remote API for login, account data, perks, referrals, transactions and vouchers. Unlike
 * the other clients here, it holds no token: each method takes the authorization header value from
 * the caller, and every response comes back as a raw body for the caller to parse. The constructor
 * picks one of two hard-coded hosts, or Config.SERVER when it is set, and each call is enqueued
 * asynchronously.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Perkville
{
    private PerkvilleService service;
    private String token;

    public Perkville(boolean secondUrl)
    {
        // The second host carries an /api/ path, which matters only for relative endpoint paths
        // such as token; paths starting with a slash ignore it.
        String server = (secondUrl  ? "https://www.perkville.com/api/" : "https://api.perkville.com");
        // A non-null Config.SERVER replaces both hosts, with "/api/" appended only when secondUrl
        // is true.
        if (Config.SERVER != null) server = Config.SERVER + (secondUrl ? "/api/" : "");

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(PerkvilleService.class);
    }

    public void login(String authorization, HashMap<String, String> data, String username, String password,
                        Callback<ResponseBody> callback) {
        // The grant type is fixed as "password"; the entries of data become further form fields
        // alongside it.
        service.login(authorization, data, "password", username, password).enqueue(callback);
    }

    public void getData(String authorization, String name, String uid, Callback<ResponseBody> callback) {
        service.getData(authorization, name, uid).enqueue(callback);
    }

    public void getPerks(String authorization, Callback<ResponseBody> callback) {
        service.getPerks(authorization).enqueue(callback);
    }

    public void sendRefer(String authorization, HashMap<String, String> data, Callback<ResponseBody> callback) {
        service.sendRefer(authorization, data).enqueue(callback);
    }

    public void redeemPerk(String authorization, HashMap<String, String> data, Callback<ResponseBody> callback) {
        service.redeemPerk(authorization, data).enqueue(callback);
    }

    public void getTransactions(String authorization, String uid, Callback<ResponseBody> callback) {
        service.getTransactions(authorization, uid).enqueue(callback);
    }

    public void redeemVoucher(String authorization, String voucher, Callback<ResponseBody> callback) {
        service.redeemVoucher(authorization, voucher).enqueue(callback);
    }

}
