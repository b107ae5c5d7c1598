/*
 * Wraps a Retrofit client for the ASFPAYREST endpoints. The constructor builds the Gson converter
 * and the service proxy once. Each request method then forwards its arguments to the matching
 * ASFService call and enqueues it, so results arrive only through the supplied callback. Several
 * methods join the member id and sequence into one path value first. A standalone percent-encoder
 * is also kept here for text that callers build by hand.
 */
package com.zalvaro.m76.api.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.ClassDetailJSON;
import com.zalvaro.m76.api.models.ClassScheduleJSON;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.MemberScheduleJSON;
import com.zalvaro.m76.api.models.MemberSessionJSON;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ASF {

    /**
     * Proxy made once in the constructor and shared by every request method; none of them works
     * until the constructor has set it.
     */
    private ASFService service;

    public ASF() {

        // Applies to java.util.Date fields both when reading responses and when writing request
        // bodies. A date in any other layout fails to parse, and the enqueued call then reports
        // through onFailure.
        Gson gson = new GsonBuilder()
                .setDateFormat("MM/dd/yyyy HH:mm:ss")
                .create();

        // Retrofit rejects a base URL that does not end in a slash. Because the service paths
        // start with a slash, they replace any path in the base URL and keep only its scheme and
        // host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_ASF())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        this.service = retrofit.create(ASFService.class);
    }

    public void getClasses(String apipw, String clubId, String startDateTime, String endDateTime, Callback<ArrayList<ClassScheduleJSON>> callback) {
        // The req query is always sent as "gf". Retrofit drops a null start or end value from the
        // query string instead of sending it empty.
        service.getClasses(apipw, clubId, startDateTime, endDateTime, "gf").enqueue(callback);
    }

    public void getMemberSession(String apipw, String clubId, String memberId, String sequence, Callback<ArrayList<MemberSessionJSON>> callback) {
        // This is string concatenation, not arithmetic: memberId "1234" with sequence "01" gives
        // the single path value "123401".
        service.getMemberSession(apipw, clubId, memberId + sequence).enqueue(callback);
    }

    public void getMemberSchedule(String apipw, String clubId, String memberId, String sequence, String startDateTime, String endDateTime, Callback<ArrayList<MemberScheduleJSON>> callback) {
        service.getMemberSchedule(apipw, clubId, memberId + sequence, startDateTime, endDateTime).enqueue(callback);
    }

    public void getClassMemberDetail(String apipw, String clubId, String scheduleid, String instanceid, String memberId, Callback<ArrayList<ClassDetailJSON>> callback) {
        service.getClassMemberDetail(apipw, clubId, scheduleid, instanceid, memberId).enqueue(callback);
    }

    public void getClassDetail(String apipw, String clubId, String scheduleid, String startDateTime, String endDateTime, Callback<ArrayList<ClassDetailJSON>> callback) {
        service.getClassDetail(apipw, clubId, scheduleid, startDateTime, endDateTime).enqueue(callback);
    }

    public void getMemberPOSBuckets(String apipw, String clubId, String memberId, String sequence, Callback<ArrayList<MemberPOSBucketsJSON>> callback) {
        service.getMemberPOSBuckets(apipw, clubId, memberId + sequence).enqueue(callback);
    }

    public void getPOSBuckets(String apipw, String clubId, String desc, Callback<ArrayList<POSBucketsJSON>> callback) {

        // An empty desc picks the unfiltered endpoint, so no empty desc= parameter is sent. A null
        // desc throws here, before any request is made.
        if (desc.length() == 0) {
            service.getPOSBuckets(apipw, clubId).enqueue(callback);
        } else {
            service.getPOSDescBuckets(apipw, clubId, desc).enqueue(callback);
        }
    }

    public void setClassBooking(String apipw, String clubId, String scheduleId, HashMap<String, String> params, Callback<ResponseJSON> callback) {
        service.setClassBooking(apipw, clubId, scheduleId, params).enqueue(callback);
    }

    public void setMemberSessionPurchase(String apipw, String clubId, String memberId, String sequence, HashMap<String, String> params, Callback<ArrayList<ResponseJSON>> callback) {
        service.setMemberSessionPurchase(apipw, clubId, memberId + sequence, params).enqueue(callback);
    }

    /**
     * Percent-encodes each byte of a listed character's UTF-8 form as two uppercase hex digits. A
     * space (32) gives 32/16=2 and 32%16=0, so "%20"; '&' (38) gives "%26"; an e with an acute
     * accent (233) gives "%C3%A9". Other characters pass through unchanged.
     */
    public String encode(String input) {
        StringBuilder resultStr = new StringBuilder();
        for (char ch : input.toCharArray()) {
            if (isUnsafe(ch)) {
                for (byte b : String.valueOf(ch).getBytes(StandardCharsets.UTF_8)) {
                    resultStr.append('%');
                    // Masking with 0xFF turns Java's signed byte into 0..255 first; without it the
                    // byte 0xC3, stored as -61, would give negative digits.
                    resultStr.append(toHex((b & 0xFF) / 16));
                    resultStr.append(toHex((b & 0xFF) % 16));
                }
            } else {
                resultStr.append(ch);
            }
        }
        return resultStr.toString();
    }

    private static char toHex(int ch) {
        // Maps 0..9 to '0'..'9' and 10..15 to 'A'..'F', so 12 becomes 'C'.
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    private static boolean isUnsafe(char ch) {
        // Any char above 127 is escaped, so every non-ASCII character is encoded whether or not it
        // appears in the list below.
        if (ch > 127 || ch < 0)
            return true;
        return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
    }
}
