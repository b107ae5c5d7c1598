/*
 * Client for the server that Config.SERVER_NODE supplies, built like the ASF client but with its
 * own date format. Each request method forwards to DataService and enqueues the call, so results
 * reach only the callback, asynchronously. Write methods build the JSON body from their arguments
 * in a HashMap. Some of them also send the same values as path segments.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.CityPromotionsItemJSON;
import com.zalvaro.m76.api.models.ContactJSON;
import com.zalvaro.m76.api.models.ExerciseJSON;
import com.zalvaro.m76.api.models.FoodItemJSON;
import com.zalvaro.m76.api.models.HDNClassJSON;
import com.zalvaro.m76.api.models.LocationJSON;
import com.zalvaro.m76.api.models.MessageJSON;
import com.zalvaro.m76.api.models.MyZoneHeartItemJSON;
import com.zalvaro.m76.api.models.MyZoneUserDataItem;
import com.zalvaro.m76.api.models.PoolDayTemperatureJSON;
import com.zalvaro.m76.api.models.PoolJSON;
import com.zalvaro.m76.api.models.PromotionJSON;
import com.zalvaro.m76.api.models.ProviderCredentialJSON;
import com.zalvaro.m76.api.models.SpinJSON;
import com.zalvaro.m76.api.models.VideoJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.AppMenu;
import com.zalvaro.m76.classes.AppProfile;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Data {

    /**
     * Proxy created once in the constructor and shared by every request method.
     */
    private DataService service;

    public Data() {

        // The quoted 'Z' is matched as a literal character, not parsed as a zone. The timestamp is
        // therefore taken in the formatter's default time zone.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_NODE())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = retrofit.create(DataService.class);
    }

    public void getCityPromotions(String companyid, Callback<ArrayList<CityPromotionsItemJSON>> callback) {
        service.getCityPromotions(companyid).enqueue(callback);
    }

    public void getAppProfile(String companyid, Callback<ArrayList<AppProfile>> callback) {
        service.getAppProfile(companyid).enqueue(callback);
    }
    public void getAppMenu(String companyid, Callback<ArrayList<AppMenu>> callback) {
        service.getAppMenu(companyid).enqueue(callback);
    }

    public void reserveClass(String classid, String userid, String date, Callback<ResponseJSON> callback) {
        // The same three values are sent twice: once as path segments, and again as a JSON body
        // object with the keys classid, userid and date.
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classid);
        params.put("userid", userid);
        params.put("date", date);

        service.reserveClass(classid, userid, date, params).enqueue(callback);
    }

    public void getMySchedule(String userid, Callback<ArrayList<HDNClassJSON>> callback) {
        service.getMySchedule(userid).enqueue(callback);
    }

    public void reserveSpinBike(String classid, String userid, String bikeid, Callback<ResponseJSON> callback) {
        // Like reserveClass, this repeats the path values in the body, here under the keys
        // classid, userid and bikeid.
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classid);
        params.put("userid", userid);
        params.put("bikeid", bikeid);

        service.reserveSpinBike(classid, userid, bikeid, params).enqueue(callback);
    }

    public void getSpinCheckIn(String class_id, Callback<ArrayList<SpinJSON>> callback) {
        service.getSpinCheckIn(class_id).enqueue(callback);
    }

    public void getClasses(String appId, int location, Callback<ArrayList<HDNClassJSON>> callback) {
        // Argument order does not decide the URL, because Retrofit binds path values by name. For
        // example, appId "a1" with location 3 requests /hdn_classes/3/a1.
        service.getClasses(appId, location).enqueue(callback);
    }

    public void getPools(String appId, int location, Callback<ArrayList<PoolJSON>> callback) {
        service.getPools(appId, location).enqueue(callback);
    }

    public void getLocations(String appId, Callback<ArrayList<LocationJSON>> callback) {
        service.getLocations(appId).enqueue(callback);
    }

    public void getLocations_v2(String appId, Callback<ArrayList<LocationJSON>> callback) {
        service.getLocations_v2(appId).enqueue(callback);
    }

    public void getPromotions(String appId, Callback<ArrayList<PromotionJSON>> callback) {
        service.getPromotions(appId).enqueue(callback);
    }

    public void getVideos(String appId, Callback<ArrayList<VideoJSON>> callback) {
        service.getVideos(appId).enqueue(callback);
    }

    public void getExercises(int memId, Callback<ArrayList<ExerciseJSON>> callback) {
        service.getExercises(memId).enqueue(callback);
    }

    public void getMessages(int memId, Callback<ArrayList<MessageJSON>> callback) {
        service.getMessages(memId).enqueue(callback);
    }

    public void sendMessages(int trainer_id, int member_id, String subject, String message, Callback<ResponseJSON> callback) {
        // The ids are turned into strings, so the body holds quoted numbers, for example
        // {"trainer_id":"12","member_id":"7",...}.
        HashMap<String, String> params = new HashMap<>();
        params.put("trainer_id", String.valueOf(trainer_id));
        params.put("member_id", String.valueOf(member_id));
        params.put("subject", subject);
        params.put("message", message);

        service.sendMessages(params).enqueue(callback);
    }

    public void updateMessage(int message_id, String message, Callback<ResponseJSON> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The key is messageid, with no underscore, unlike the trainer_id and member_id keys that
        // sendMessages uses.
        params.put("messageid", String.valueOf(message_id));
        params.put("message", message);

        service.updateMessage(params).enqueue(callback);
    }

    public void getContacts(String appId, Callback<ArrayList<ContactJSON>> callback) {
        service.getContacts(appId).enqueue(callback);
    }

    public void updateExerciseStatus(int id, int status, int set, Callback<ResponseJSON> callback) {
        // Integer values are written as JSON numbers. For example, id 5, status 1 and set 2 give
        // {"exerciseid":5,"status":1,"set":2}, with key order following HashMap iteration.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("exerciseid", id);
        params.put("status", status);
        params.put("set", set);

        service.updateExerciseStatus(params).enqueue(callback);
    }

    /**
     * Reads the /hdn_food endpoint.
     */
    public void getFoodMenu(String appId, Callback<ArrayList<FoodItemJSON>> callback) {
        service.getFoodMenu(appId).enqueue(callback);
    }

    public void setClassRating(HashMap<String, String> params, Callback<ResponseJSON> callback) {
        // The caller builds the whole body; no keys are added or checked here.
        service.setClassRating(params).enqueue(callback);
    }

    public void getPoolDayTemperature(String appId, Callback<ArrayList<PoolDayTemperatureJSON>> callback) {
        service.getPoolDayTemperature(appId).enqueue(callback);
    }

    public void getProviderCredentials(String appId, Callback<ArrayList<ProviderCredentialJSON>> callback) {
        service.getProviderCredentials(appId).enqueue(callback);
    }

    public void getMyZoneHeart(String beltId, int isNow, int companyId, Callback<ArrayList<MyZoneHeartItemJSON>> callback) {
        // isNow and companyId become path segments as decimal text. For example, beltId "b" with 1
        // and 42 requests /hdn_provider_myzone_heart/b/1/42.
        service.getMyZoneHeart(beltId, isNow, companyId).enqueue(callback);
    }

    public void getMyZoneUserData(String beltId, int isNow, int companyId, Callback<ArrayList<MyZoneUserDataItem>> callback) {
        // Uses the same three-segment path as getMyZoneHeart, under hdn_provider_myzone_user_data.
        service.getMyZoneUserData(beltId, isNow, companyId).enqueue(callback);
    }
}
