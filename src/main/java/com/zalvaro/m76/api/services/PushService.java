/*
 * Declares the push registration endpoint; here the body parameter comes before the X-Auth-Token
 * header, which Retrofit allows.
 */
package com.zalvaro.m76.api.services;

import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PushService
{
    @POST("/api/v1/push/register")
    Call<ResponseJSON> register(@Body HashMap<String, String> data,
                              @Header("X-Auth-Token") String token);
}
