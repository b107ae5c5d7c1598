/*
 * Declares one Retrofit GET that fetches the check-in records for a numeric id as a list.
 */
package com.zalvaro.m76.api.services;

import com.zalvaro.m76.api.models.CheckInJSON;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CheckInService
{
    @GET("/user_information_checkin/{id}")
    Call<List<CheckInJSON>> getCheckIn(@Path("id") int id);
}
