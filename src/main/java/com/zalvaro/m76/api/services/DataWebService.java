/*
 * Declares the four endpoints that DataWeb calls, each carrying the session token in the
 * X-Auth-Token header.
 */
package com.zalvaro.m76.api.services;

import com.zalvaro.m76.api.models.FoodMenuJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DataWebService
{
    /**
     * A leading slash makes Retrofit resolve the path from the host root, so any path in the
     * configured base URL is dropped.
     */
    @GET("/api/v1/foodmenu")
    Call<FoodMenuJSON> getFoodMenu(@Header("X-Auth-Token") String token);

    /**
     * The map is sent as the JSON request body; the three save endpoints share this shape.
     */
    @POST("/api/v1/insurance/set")
    Call<ResponseJSON> saveInsurance(@Header("X-Auth-Token") String token,
                         @Body HashMap<String, String> params);

    @POST("/api/v1/perkville/set")
    Call<ResponseJSON> savePerkville(@Header("X-Auth-Token") String token,
                                        @Body HashMap<String, String> params);

    @POST("/api/v1/myzone/set")
    Call<ResponseJSON> saveMyZone(@Header("X-Auth-Token") String token,
                                     @Body HashMap<String, String> params);
}
