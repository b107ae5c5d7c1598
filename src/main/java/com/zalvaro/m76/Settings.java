/*
 * Keeps the app's login and session data in a private SharedPreferences file named "settings":
 * plain strings for the API, push and two service tokens, Gson JSON for the user, the location
 * list and member session buckets, and a yyyy-MM-dd string marking the day of the last check-in
 * welcome. Every save uses commit, so the value is written before the method returns. Getters
 * return null when a key has never been stored. clearSession logs the user out by removing the
 * user, the token and the Perkville token while leaving the other keys in place.
 */
package com.zalvaro.m76;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvaro.m76.api.models.LocationJSON;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.UserJSON;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Settings {

    private final static String TAG = "Settings";
    private final static String KEY_USER = "KEY_USER";
    private final static String KEY_TOKEN = "KEY_TOKEN";
    private final static String KEY_LOCATIONS = "KEY_LOCATIONS";
    private final static String KEY_PERKVILLE_TOKEN = "KEY_PERKVILLE_TOKEN";
    private final static String KEY_MY_ZONE_TOKEN = "KEY_MY_ZONE_TOKEN";
    private final static String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private final static String KEY_CHECKIN_WELCOME = "KEY_CHECKIN_WELCOME";
    private final static String KEY_PERKVILLE_USER_NAME = "KEY_PERKVILLE_USER_NAME";
    private final static String KEY_MEMBER_SESSIONS = "KEY_MEMBER_SESSIONS";


    private Context mContext;

    private SharedPreferences sharedPref ;

    /**
     * Every instance opens the same "settings" file, so values saved through one instance are seen
     * through any other.
     */
    public Settings (Context context) {
        this.mContext = context;
        sharedPref = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call rather than caching one, which is cheap because the
     * preferences file itself is shared.
     */
    public static Settings getInstance(Context context) {
        return new Settings(context);
    }

    public void saveToken(String token) {

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_TOKEN, token);
        // commit writes synchronously and returns after the write, so a read right after this sees
        // the new token.
        editor.commit();
    }

    public void saveLocations(ArrayList<LocationJSON> locations) {
        Gson gson = new Gson();

        String user = gson.toJson(locations);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_LOCATIONS, user);
        editor.commit();

    }

    /**
     * Returns null both when the key is absent and when it holds an empty string; otherwise Gson
     * rebuilds the list through the TypeToken so the elements come back as LocationJSON rather
     * than generic maps.
     */
    public ArrayList<LocationJSON> getLocations() {

        Gson gson = new Gson();
        if (sharedPref.contains(KEY_LOCATIONS)) {
            String json = sharedPref.getString(KEY_LOCATIONS, "");
            if (!json.isEmpty()) {
                Type listType = new TypeToken<ArrayList<LocationJSON>>() {}.getType();
                return gson.fromJson(json, listType);
            }
        }
        return null;
    }

    public void saveUser(UserJSON userObj) {
        Gson gson = new Gson();

        String user = gson.toJson(userObj);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_USER, user);
        editor.commit();
    }

    /**
     * Same null rules as getLocations: no key or an empty string gives null, otherwise the stored
     * JSON is parsed into a UserJSON.
     */
    public UserJSON getUser() {
        UserJSON response = null;
        Gson gson = new Gson();
        if (sharedPref.contains(KEY_USER)) {
            String json = sharedPref.getString(KEY_USER, "");
            if (!json.isEmpty()) {
                response = gson.fromJson(json, UserJSON.class);
            }
        }
        return response;
    }

    public void savePushToken(String token) {
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(KEY_PUSH_TOKEN, token);
            editor.commit();
        }
    }

    public String getPushToken() {
        if (sharedPref != null && sharedPref.contains(KEY_PUSH_TOKEN)) {
            // The "" default is not reached here because contains was checked first; a missing key
            // gives null below instead.
            return sharedPref.getString(KEY_PUSH_TOKEN, "");
        }
        return null;
    }

    public String getToken() {
        if (sharedPref != null && sharedPref.contains(KEY_TOKEN)) {
            return sharedPref.getString(KEY_TOKEN, "");
        }
        return null;
    }

    public void savePerkvilleToken(String token) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_PERKVILLE_TOKEN, token);
        editor.commit();
    }

    public String getPerkvilleToken() {
        if (sharedPref != null && sharedPref.contains(KEY_PERKVILLE_TOKEN)) {
            return sharedPref.getString(KEY_PERKVILLE_TOKEN, null);
        }
        return null;
    }

    public void clearPerkvilleToken() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(KEY_PERKVILLE_TOKEN);
        editor.commit();
    }

    /**
     * MyZone
     */
    public void saveMyZoneToken(String token) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_MY_ZONE_TOKEN, token);
        editor.commit();
    }

    public String getMyZoneToken() {
        if (sharedPref != null && sharedPref.contains(KEY_MY_ZONE_TOKEN)) {
            return sharedPref.getString(KEY_MY_ZONE_TOKEN, null);
        }
        return null;
    }

    public void clearMyZoneToken() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(KEY_MY_ZONE_TOKEN);
        editor.commit();
    }

    /**
     * Check in welcome
     */
    public void saveCheckInToday() {
        SharedPreferences.Editor editor = sharedPref.edit();
        // Locale.US keeps the digits and layout fixed, so the stored string can be compared
        // character for character with the one isCheckInToday builds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayDate = df.format(new Date());
        editor.putString(KEY_CHECKIN_WELCOME, todayDate);
        editor.commit();
    }

    /**
     * True only when the saved string equals today's, formatted the same way in the device's
     * default time zone. A save from an earlier day, or no save at all, gives false, so the flag
     * lapses on its own each new day.
     */
    public boolean isCheckInToday() {
        boolean isCheckInToday = false;
        if (sharedPref != null && sharedPref.contains(KEY_CHECKIN_WELCOME)) {
            String saveDate = sharedPref.getString(KEY_CHECKIN_WELCOME, "");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String todayDate = df.format(new Date());
            isCheckInToday = saveDate.equals(todayDate);
        }

        return isCheckInToday;
    }

    /**
     * Locations, the MyZone and push tokens, the check-in date and the member sessions all survive
     * this call.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(KEY_USER);
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_PERKVILLE_TOKEN);
        editor.commit();
    }

    public void saveMemberSessions(ArrayList<MemberPOSBucketsJSON> membersBuckets) {
        Gson gson = new Gson();

        String sessions = gson.toJson(membersBuckets);
        // The full JSON of the buckets is written to the log before saving.
        Log.i(TAG, "Sessions: " + sessions);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_MEMBER_SESSIONS, sessions);
        editor.commit();

    }

    /**
     * Mirrors getLocations: null for a missing or empty value, otherwise a typed list of
     * MemberPOSBucketsJSON.
     */
    public ArrayList<MemberPOSBucketsJSON> getMemberSessions() {

        Gson gson = new Gson();
        if (sharedPref.contains(KEY_MEMBER_SESSIONS)) {
            String json = sharedPref.getString(KEY_MEMBER_SESSIONS, "");
            if (!json.isEmpty()) {
                Type listType = new TypeToken<ArrayList<MemberPOSBucketsJSON>>() {}.getType();
                return gson.fromJson(json, listType);
            }
        }
        return null;
    }

}
