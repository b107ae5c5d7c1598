/*
 * Declares the ASFPAYREST requests as Retrofit methods; ASF turns each one into a Call and
 * enqueues it. Every request sends the apipw value as a header and the club id as a path segment.
 * Each response body is decoded by the Gson converter into the declared model type.
 */
package com.zalvaro.m76.api.services;

import com.zalvaro.m76.api.models.ClassDetailJSON;
import com.zalvaro.m76.api.models.ClassScheduleJSON;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.MemberScheduleJSON;
import com.zalvaro.m76.api.models.MemberSessionJSON;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ASFService {

    /**
     * A null apipw leaves the header off the request. A null path value makes Retrofit throw when
     * it builds the request.
     */
    @GET("/Rest/ASFPAYREST/np/club/{clubId}/schedules")
    Call<ArrayList<ClassScheduleJSON>> getClasses(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Query("startDateTime") String startDateTime,
            @Query("endDateTime") String endDateTime,
            @Query("req") String req
    );

    /**
     * Uses the same URL as getMemberPOSBuckets; only the model the response is decoded into
     * differs. Path values are percent-encoded, so a slash inside memberId cannot split the path.
     */
    @GET("/Rest/ASFPAYREST/np/buckets/{clubId}/{memberId}/buckets")
    Call<ArrayList<MemberSessionJSON>> getMemberSession(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("memberId") String memberId
    );

    @GET("/Rest/ASFPAYREST/np/club/{clubId}/{memberId}/schedules")
    Call<ArrayList<MemberScheduleJSON>> getMemberSchedule(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("memberId") String memberId,
            @Query("startDateTime") String startDateTime,
            @Query("endDateTime") String endDateTime
    );

    /**
     * Shares its URL with getClassDetail. The two differ only in their query parameters:
     * instanceid plus club_member_id here, a date range there.
     */
    @GET("/Rest/ASFPAYREST/np/club/{clubId}/schedule/{scheduleId}")
    Call<ArrayList<ClassDetailJSON>> getClassMemberDetail(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("scheduleId") String scheduleId,
            @Query("instanceid") String instanceid,
            @Query("club_member_id") String club_member_id
    );

    @GET("/Rest/ASFPAYREST/np/club/{clubId}/schedule/{scheduleId}")
    Call<ArrayList<ClassDetailJSON>> getClassDetail(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("scheduleId") String scheduleId,
            @Query("startDateTime") String startDateTime,
            @Query("endDateTime") String endDateTime
    );

    @GET("/Rest/ASFPAYREST/np/buckets/{clubId}/{memberId}/buckets")
    Call<ArrayList<MemberPOSBucketsJSON>> getMemberPOSBuckets(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("memberId") String memberId
    );

    /**
     * getPOSDescBuckets calls the same URL with an extra desc query; ASF picks between the two by
     * whether desc is empty.
     */
    @GET("/Rest/ASFPAYREST/np/buckets/{clubId}")
    Call<ArrayList<POSBucketsJSON>> getPOSBuckets(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId
    );

    @GET("/Rest/ASFPAYREST/np/buckets/{clubId}")
    Call<ArrayList<POSBucketsJSON>> getPOSDescBuckets(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Query("desc") String desc
    );

    /**
     * Gson writes the params map as a flat JSON object of string values, such as {"k":"v"}. The
     * reply is a single object, not a list.
     */
    @POST("/Rest/ASFPAYREST/np/club/{clubId}/schedule/{scheduleId}")
    Call<ResponseJSON> setClassBooking(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("scheduleId") String scheduleId,
            @Body HashMap<String, String> params
    );

    /**
     * POSTs to the bucket URL used by the two member bucket GETs. Unlike setClassBooking, it
     * expects a JSON array in reply.
     */
    @POST("/Rest/ASFPAYREST/np/buckets/{clubId}/{memberId}/buckets")
    Call<ArrayList<ResponseJSON>> setMemberSessionPurchase(
            @Header("apipw") String apipw,
            @Path("clubId") String clubId,
            @Path("memberId") String memberId,
            @Body HashMap<String, String> params
    );
}
