/*
 * Declares the Retrofit requests for the Data client. Each GET returns a list decoded from a JSON
 * array. Each POST sends a HashMap body as a JSON object and expects a single ResponseJSON. Path
 * placeholders are filled by parameter name, so the order of parameters in a signature need not
 * match their order in the URL.
 */
package com.zalvaro.m76.api.services;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DataService {
    /**
     * The leading slash makes every path resolve from the host root of the base URL, dropping any
     * path the base URL has.
     */
    @GET("/hdn_city_promotions/{companyid}")
    Call<ArrayList<CityPromotionsItemJSON>> getCityPromotions(
            @Path("companyid") String companyid
    );

    @GET("/hdn_appgen/{companyid}")
    Call<ArrayList<AppProfile>> getAppProfile(
            @Path("companyid") String companyid
    );

    @GET("/hdn_appgen_menu/{companyid}")
    Call<ArrayList<AppMenu>> getAppMenu(
            @Path("companyid") String companyid
    );

    @POST("/hdn_save_myschedule/{classid}/{userid}/{date}")
    Call<ResponseJSON> reserveClass(@Path("classid") String classid,
                                    @Path("userid") String userid,
                                    @Path("date") String date,
                                    @Body HashMap<String, String> params);

    @GET("/hdn_myschedule/{userid}")
    Call<ArrayList<HDNClassJSON>> getMySchedule(@Path("userid") String userid);

    @POST("/hdn_reserve_spin_class/{classid}/{userid}/{bikeid}")
    Call<ResponseJSON> reserveSpinBike(@Path("classid") String classid,
                                       @Path("userid") String userid,
                                       @Path("bikeid") String bikeid,
                                       @Body HashMap<String, String> params);

    @GET("/hdn_spin_class/{class_id}")
    Call<ArrayList<SpinJSON>> getSpinCheckIn(@Path("class_id") String class_id);

    /**
     * locationId comes first in the URL but second in the signature; the int is written as plain
     * decimal text.
     */
    @GET("/hdn_classes/{locationId}/{appId}")
    Call<ArrayList<HDNClassJSON>> getClasses(@Path("appId") String appId,
                                             @Path("locationId") int locationId);

    @GET("/hdn_pools/{locationId}/{appId}")
    Call<ArrayList<PoolJSON>> getPools(@Path("appId") String appId,
                                       @Path("locationId") int locationId);

    @GET("/hdn_locations/{appId}")
    Call<ArrayList<LocationJSON>> getLocations(@Path("appId") String appId);

    /**
     * getLocations_v2 returns the same LocationJSON model as getLocations, from a separate
     * endpoint.
     */
    @GET("/hdn_locations_v2/{appId}")
    Call<ArrayList<LocationJSON>> getLocations_v2(@Path("appId") String appId);

    @GET("/hdn_promotions/{appId}")
    Call<ArrayList<PromotionJSON>> getPromotions(@Path("appId") String appId);

    @GET("/hdn_videos/{appId}")
    Call<ArrayList<VideoJSON>> getVideos(@Path("appId") String appId);

    /**
     * getExercises and getMessages take an int member id, which is written into the path as
     * decimal text.
     */
    @GET("/user_exrcices/{memId}")
    Call<ArrayList<ExerciseJSON>> getExercises(@Path("memId") int memId);

    @GET("/hdn_messages/{memId}")
    Call<ArrayList<MessageJSON>> getMessages(@Path("memId") int memId);

    /**
     * Has no path parameters: the whole message, ids included, travels in the body that Data
     * builds.
     */
    @POST("/hdn_new_message")
    Call<ResponseJSON> sendMessages(@Body HashMap<String, String> params);

    @POST("/hdn_update_message")
    Call<ResponseJSON> updateMessage(@Body HashMap<String, String> params);

    @GET("/hdn_phonebook/{appId}")
    Call<ArrayList<ContactJSON>> getContacts(@Path("appId") String appId);

    /**
     * The only body typed with Integer values, so its fields are JSON numbers rather than strings.
     */
    @POST("/user_exrcices_status")
    Call<ResponseJSON> updateExerciseStatus(@Body HashMap<String, Integer> params);

    @GET("/hdn_food/{appId}")
    Call<ArrayList<FoodItemJSON>> getFoodMenu(@Path("appId") String appId);

    /**
     * The body comes straight from the caller of Data.setClassRating, with no keys added.
     */
    @POST("/user_class_rating")
    Call<ResponseJSON> setClassRating(@Body HashMap<String, String> params);

    @GET("/hdn_day_temperature/{appId}")
    Call<ArrayList<PoolDayTemperatureJSON>> getPoolDayTemperature(@Path("appId") String appId);

    @GET("/hdn_provider_credentials/{appId}")
    Call<ArrayList<ProviderCredentialJSON>> getProviderCredentials(@Path("appId") String appId);

    /**
     * Takes three path segments in the fixed order beltId/isNow/companyId; the user-data request
     * below uses the same shape.
     */
    @GET("/hdn_provider_myzone_heart/{beltId}/{isNow}/{companyId}")
    Call<ArrayList<MyZoneHeartItemJSON>> getMyZoneHeart(@Path("beltId") String beltId,
                                                        @Path("isNow") int isNow,
                                                        @Path("companyId") int companyId);

    @GET("/hdn_provider_myzone_user_data/{beltId}/{isNow}/{companyId}")
    Call<ArrayList<MyZoneUserDataItem>> getMyZoneUserData(@Path("beltId") String beltId,
                                                          @Path("isNow") int isNow,
                                                          @Path("companyId") int companyId);


}
