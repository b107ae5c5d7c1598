/*
 * Declares member login in two endpoint versions, profile fetch and avatar upload; profile and
 * avatar need the session token in X-Auth-Token, while both logins send only the field map.
 */
package com.zalvaro.m76.api.services;

import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.api.models.response.ResponseLoginJSON;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserService
{
    @POST("/api/v1/member/login")
    Call<ResponseLoginJSON> login(@Body HashMap<String, String> params);

    @POST("/api/v2/member/login")
    Call<ResponseLoginJSON> login_v2(@Body HashMap<String, String> params);

    @GET("/api/v1/profile")
    Call<UserJSON> profile(@Header("X-Auth-Token") String token);

    /**
     * The body map holds the Base64 image under "avatar", as built by User.saveAvatar.
     */
    @POST("/api/v1/profile/avatar")
    Call<ResponseJSON> saveAvatar(@Header("X-Auth-Token") String token,
                          @Body HashMap<String, String> params);
}
