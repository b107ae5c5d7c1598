/*
 * Retrofit declarations for the endpoints Perkville calls; every method returns the unparsed
 * ResponseBody, so no JSON model is bound here.
 */
package com.zalvaro.m76.api.services;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PerkvilleService
{

    /**
     * Form-encoded, so the map entries and the three named fields travel together in one form
     * body. Because "token" has no leading slash, it resolves under the base URL path: with the
     * second host it becomes /api/token, with the first it becomes /token.
     */
    @FormUrlEncoded
    @POST("token")
    Call<ResponseBody> login(@Header("Authorization") String authorization, @FieldMap HashMap<String, String> data, @Field("grant_type") String grant_type, @Field("username") String username, @Field("password") String password);

    /**
     * HTTP header names are case-insensitive, so lowercase authorization reaches the server the
     * same as Authorization does in login.
     */
    @GET("/v2/{name}/{uid}")
    Call<ResponseBody> getData(@Header("authorization") String authorization,
                                        @Path("name") String name, @Path("uid") String uid);

    @GET("/v2/perks")
    Call<ResponseBody> getPerks(@Header("authorization") String authorization);

    @POST("/v2/referrals")
    Call<ResponseBody> sendRefer(@Header("authorization") String authorization,
                                   @Body HashMap<String, String> data);

    @POST("/v2/transactions")
    Call<ResponseBody> redeemPerk(@Header("authorization") String authorization,
                                 @Body HashMap<String, String> data);

    @GET("/v2/transactions")
    Call<ResponseBody> getTransactions(@Header("authorization") String authorization,
                                  @Query("user") String uid);

    @PATCH("/v2/vouchers/{uid}")
    Call<ResponseBody> redeemVoucher(@Header("authorization") String authorization,
                                  @Path("uid") String uid);

}
