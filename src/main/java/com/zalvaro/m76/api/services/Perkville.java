package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Perkville
{
    private PerkvilleService service;
    private String token;

    public Perkville(boolean secondUrl)
    {
        String server = (secondUrl  ? "https://www.perkville.com/api/" : "https://api.perkville.com");
        if (Config.SERVER != null) server = Config.SERVER + (secondUrl ? "/api/" : "");

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(PerkvilleService.class);
    }

    public void login(String authorization, HashMap<String, String> data, String username, String password,
                        Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.login(authorization, data, "password", username, password);
        resultTopic.enqueue(params);
    }

    public void getData(String authorization, String name, String uid, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.getData(authorization, name, uid);
        resultTopic.enqueue(params);
    }

    public void getPerks(String authorization, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.getPerks(authorization);
        resultTopic.enqueue(params);
    }

    public void sendRefer(String authorization, HashMap<String, String> data, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.sendRefer(authorization, data);
        resultTopic.enqueue(params);
    }

    public void redeemPerk(String authorization, HashMap<String, String> data, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.redeemPerk(authorization, data);
        resultTopic.enqueue(params);
    }

    public void getTransactions(String authorization, String uid, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.getTransactions(authorization, uid);
        resultTopic.enqueue(params);
    }

    public void redeemVoucher(String authorization, String voucher, Callback<ResponseBody> params) {
        Call<ResponseBody> resultTopic = service.redeemVoucher(authorization, voucher);
        resultTopic.enqueue(params);
    }

}
