/*
 * Singleton that ties an Android app to a remote beacon analytics server. Each network method
 * starts its own thread, sends a GET or form POST to SERVER through one shared OkHttp client, and
 * logs the response body. The usual order is: initDatabase sets the context and local database and
 * posts device data; obtainBeacons then checks the license, starts ranging and monitoring every
 * listed UUID, and caches the beacon records in beaconAnalytics and the local table. Sightings
 * enter through addBeacon, and manageBeacons expires idle beacons and posts dwell time. Most
 * methods do nothing until applicaiotnID is set, and the user-stat posts refresh the static
 * dailyCounterObject.
 */
package com.zalvaro.m76.beacon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.radiusnetworks.ibeacon.IBeacon;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.radiusnetworks.ibeacon.Region;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zalvaro.m76.api.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one instance is created when the class loads, and the private constructor keeps callers on
 * getInstance.
 */
public class GymFarmLib {
    /**
     * Static and null until initDatabase runs; publishPhoneData reads it for the package manager
     * and the package name.
     */
    private static Context ctx = null;
    /**
     * Null until initDatabase; getLocalBeaconDB returns null while it is unset, and updateLocalDB
     * needs it set before getAllBeacons results arrive.
     */
    private DatabaseHandler db=null;
    private static final String DATABASE_NAME = "gymfarm.db";
    private static final int DATABASE_VERSION = 1;
    private static GymFarmLib ourInstance = new GymFarmLib();
    /**
     * Sent as the appid field and placed in the license and beacon-list URLs; most senders return
     * at once while it is null.
     */
    public String applicaiotnID;
    /**
     * Read by manageBeacons for the check-in and dwell-time posts, which are skipped while it is
     * null.
     */
    public String userID=null;
    private boolean obtainingBeacons=false;
    /**
     * Every response handler in this class clears it after reading a body.
     */
    boolean runningAnalytics;
    /**
     * Base URL; each request appends a path that begins with "/".
     */
    public String SERVER=Config.SERVER("http://analytics.example");
    /**
     * Latest JSON object returned by /user_analytics. It is null before the first fetch and after
     * a failed read or parse; getCurrentAnalyticValue reads fields from it.
     */
    public static JSONObject dailyCounterObject=null;
    /**
     * Latest IBeacon object for each "uuid.major.minor" key, with the UUID kept in the case the
     * scanner gives. manageBeacons removes only from activityBeacons, so every beacon ever added
     * stays here.
     */
    Map< String,IBeacon > supportedProximityUUIDs =  new HashMap< String, IBeacon >();
    /**
     * Last time each beacon was seen, under the same key as supportedProximityUUIDs; manageBeacons
     * drops entries unseen for more than 10 seconds.
     */
    Map< String,Date > activityBeacons =  new HashMap< String, Date >();
    /**
     * Beacon records from the server keyed with a lowercased UUID, wrapped as synchronized because
     * the getAllBeacons thread writes while manageBeacons reads and rewrites. manageBeacons looks
     * records up with activityBeacons keys, so both key forms must match in case for its analytics
     * branch to run.
     */
    Map< String,JSONObject> beaconAnalytics = Collections.synchronizedMap(new HashMap< String, JSONObject>());
    /**
     * Once true it stays true, so manageBeacons posts the "checkin" stat at most once for this
     * instance.
     */
    private boolean checkedIn =false;
    /**
     * Stops manageBeacons from starting a new pass while one is still running.
     */
    private boolean managingBeacons;


    public static GymFarmLib getInstance() {
        return ourInstance;
    }
    /**
     * Returns the cached server record for a "uuid.major.minor" key with a lowercase UUID, or null
     * if getAllBeacons has not stored it.
     */
    public JSONObject getBeacon(String skey)
    {
        return    beaconAnalytics.get(skey);
    }
    /**
     * One client for every background thread; the constructor sets its 15-second connect timeout.
     */
    private final OkHttpClient client = new OkHttpClient();

    private GymFarmLib() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        managingBeacons=false;
    }
    /**
     * License check: GETs /license/<id> and, when the first element of the returned array has an
     * applicationID equal to ours ignoring case, calls getListernBeacons and getAllBeacons, which
     * each start their own thread. An empty array or a different ID does nothing more.
     */
    public void obtainBeacons(final IBeaconManager iBeaconManager)
    {
        if(applicaiotnID!=null){
            Thread task = new Thread() {
                public void run() {
                    Request request = new Request.Builder()
                            .url(SERVER+"/license/"+ applicaiotnID)
                            .get()
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        // A network failure ends the thread without logging, so no ranging starts
                        // and no beacons load.
                        return;
                    }

                    try {
                        // The status code is never checked; a body that isn't a JSON array ends in
                        // JSONException, which is only printed.
                        String str =response.body().string();
                        JSONArray arr = new JSONArray(str);
                        if(arr.length()>0){
                            if(arr.getJSONObject(0).getString("applicationID").equalsIgnoreCase(applicaiotnID))
                            {
                                Log.d("GymFarmLib","Found the application ID "+applicaiotnID);
                                getListernBeacons(iBeaconManager);
                                getAllBeacons();
                            }
                        }
                        Log.d("GymFarmLib",str);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * GETs /beacons/<id> and, for each array element, builds a Region whose unique id and
     * proximity UUID are both the element's uuid. Major and minor are null, so the region matches
     * every beacon with that UUID. The IOException in the signature is never thrown; failures are
     * caught inside the thread.
     */
    public void getListernBeacons(final IBeaconManager iBeaconManager) throws IOException {

        if(applicaiotnID!=null){
            Thread task = new Thread() {
                public void run() {
                    Request request = new Request.Builder()
                            .url(SERVER+"/beacons/"+ applicaiotnID)
                            .get()
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String str =response.body().string();
                        JSONArray arr = new JSONArray(str);
                        if(arr.length()>0){
                            for(int r=0;r<arr.length();r++)
                            {
                                JSONObject obj = arr.getJSONObject(r);
                                try {
                                    // A RemoteException from the manager is printed and the loop
                                    // moves on to the next UUID, so one failed region doesn't stop
                                    // the others.
                                    iBeaconManager.startRangingBeaconsInRegion(new Region(obj.getString("uuid"), obj.getString("uuid"), null, null));
                                    // The same UUID is monitored as well as ranged, so region
                                    // enter and exit events come alongside the distance updates.
                                    iBeaconManager.startMonitoringBeaconsInRegion(new Region(obj.getString("uuid"), obj.getString("uuid"), null, null));

                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }


                        }

                        Log.d("GymFarmLib",str);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }

    }
    /**
     * Maps the library's proximity constants to fixed strings, such as PROXIMITY_NEAR to
     * "CLProximityNear". Any other value returns an empty string.
     */
    public String getDistance(int distance)
    {
        String dis="";
        switch (distance) {
            case IBeacon.PROXIMITY_UNKNOWN:
                dis="CLProximityUnknown";
                break;
            case IBeacon.PROXIMITY_FAR:
                dis="CLProximityFar";
                break;
            case IBeacon.PROXIMITY_NEAR:
                dis="CLProximityNear";
                break;
            case IBeacon.PROXIMITY_IMMEDIATE:
                dis="CLProximityImmediate";
                break;
        }
        return dis;
    }

    /**
     * Posts a beacon sighting to the same counter endpoint as updateBeaconAnalyticTimeCounter, but
     * with no count field. The body carries the app, the beacon ids, the user and the current day.
     */
    void postBeaconAnalytic(final String uuid,final String major,final String minor,final String userid) throws IOException {
        if(applicaiotnID!=null)
        {

            Thread task = new Thread() {
                @Override
                public void run() {

                    // Day of year in the device's default time zone, from 1 to 366; for example, 1
                    // February gives 32.
                    Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                    int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .add("uuid",uuid)
                            .add("major",major)
                            .add("minor",minor)
                            .add("userid",userid)
                            .add("day",String.valueOf(CurrentDayOfYear))
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/beacon_analytics_update_counter")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res =response.body().string();
                        runningAnalytics=false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * Posts a numeric usage value for one user field, then refreshes dailyCounterObject through
     * getCurrentAnalytics. It does nothing unless applicaiotnID, userid and field are all
     * non-null.
     */
    public void postUserAnalyticStatsUsage(final String userid,final String field,final double count) throws IOException {
        if(applicaiotnID!=null&&userid!=null&&field!=null)
        {
            Thread task = new Thread() {
                @Override
                public void run() {
                    Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                    int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                    // The timestamp is UTC while the day field uses local time, so near midnight
                    // they can disagree: at 01:00 local on day 32 in UTC+2, the date reads 23:00
                    // of the previous day.
                    TimeZone timeZone = TimeZone.getTimeZone("UTC");
                    // Locale.US keeps the digits in the formatted timestamp ASCII whatever the
                    // device language is.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                    sdf.setTimeZone(timeZone);
                    Date date = new Date();
                    String stringDate = sdf.format(date);



                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .add("user",userid)
                            .add("field",field)
                            .add("count",String.valueOf(count))
                            .add("date",stringDate)
                            .add("day",String.valueOf(CurrentDayOfYear))
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/user_analytics_update_usage")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res =response.body().string();
                        // The refresh runs on yet another thread, so dailyCounterObject changes
                        // some time after this response, not before this thread ends.
                        getCurrentAnalytics(userid);
                        runningAnalytics=false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        // A failed read clears the cached counters, and getCurrentAnalyticValue
                        // then returns null until a later refresh succeeds.
                        dailyCounterObject=null;
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * Posts the user's name and email under the app and user ids. Only applicaiotnID is checked;
     * the other values go into the form as given.
     */
    public void postUserInformation(final String userid,final String name,final String email) throws IOException {
        if(applicaiotnID!=null)
        {
            Thread task = new Thread() {
                @Override
                public void run() {
                    Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                    int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .add("user",userid)
                            .add("name",name)
                            .add("email",email)
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/user_information_add")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res =response.body().string();
                        runningAnalytics=false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * Returns null when no counters have been fetched; otherwise it reads the field through
     * JSONObject.getString, which throws JSONException when the key is missing.
     */
    String getCurrentAnalyticValue(String search) throws JSONException {
        if(dailyCounterObject==null)
        {
            return null;
        }
        else
        {
            return dailyCounterObject.getString(search);
        }

    }
    /**
     * Posts one event for a user field with a UTC timestamp and the local day, then refreshes the
     * counters. manageBeacons uses it with "checkin". Unlike the usage variant, it checks only
     * userid and field, not applicaiotnID.
     */
    public void postUserAnalyticStats(final String userid,final String field) {
        if(userid!=null&&field!=null)
        {
            Thread task = new Thread() {
                @Override
                public void run() {

                    Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                    int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                    TimeZone timeZone = TimeZone.getTimeZone("UTC");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                    sdf.setTimeZone(timeZone);
                    Date date = new Date();
                    String stringDate = sdf.format(date);

                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .add("user",userid)
                            .add("field",field)
                            .add("date",stringDate)
                            .add("day",String.valueOf(CurrentDayOfYear))
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/user_analytics_update_stats")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res =response.body().string();
                        getCurrentAnalytics(userid);
                        runningAnalytics=false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        dailyCounterObject=null;
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * POSTs app, user and day to /user_analytics and stores the parsed reply in the static
     * dailyCounterObject, which every caller shares.
     */
    void getCurrentAnalytics(final String userid)
    {
        if(userid!=null)
        {
            Thread task = new Thread() {
                @Override
                public void run() {

                    Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                    int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .add("user",userid)
                            .add("day",String.valueOf(CurrentDayOfYear))
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/user_analytics")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        // On a network failure the previous counters stay in place; only a failed
                        // read or parse clears them.
                        return;
                    }

                    try {
                        String res =response.body().string();
                        // The whole reply replaces the cached object; a body that isn't a JSON
                        // object throws JSONException, and the handler then sets the cache to
                        // null.
                        dailyCounterObject = new JSONObject(res);

                        runningAnalytics=false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        dailyCounterObject=null;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        dailyCounterObject=null;
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * Posts device details: model, the os.version property, the language code, the full default
     * locale, app version, serial and package name. It reads ctx, so it relies on initDatabase
     * having set it first, and it posts without checking applicaiotnID.
     */
    void publishPhoneData()
    {
        Thread task = new Thread() {
            public void run() {

                PackageInfo pInfo=null;
                try {
                    // Looks up this app's own package, flags 0, to get its versionName; the
                    // exception is only printed.
                    pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                RequestBody formBody = new FormEncodingBuilder()
                        .add("appid",applicaiotnID)
                        .add("model", Build.MODEL)
                        .add("systemVersion",System.getProperty("os.version"))
                        .add("language",Locale.getDefault().getLanguage())
                        .add("country",Locale.getDefault().toString())
                        .add("appVersion",pInfo.versionName)
                        .add("deviceId",Build.SERIAL)
                        .add("bundleIdentifier",ctx.getPackageName())
                        .build();


                Request request = new Request.Builder()
                        .url(SERVER+"/device_type_add")
                        .post(formBody)
                        .build();

                Response response = null;
                try {
                    response = client.newCall(request).execute();
                } catch (IOException e) {
                    return;
                }

                try {
                    String res =response.body().string();
                    runningAnalytics=false;
                    Log.d("GymFarmLib", res);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        task.start();
    }
    /**
     * Posts seconds of presence near one beacon as the count field, for a day the caller supplies.
     * manageBeacons passes the seconds elapsed since the record's last update.
     */
    void updateBeaconAnalyticTimeCounter(final String uuid,final String major,final String minor,final int day,final long sec,final String userid) throws IOException {
        if(applicaiotnID!=null) {

            Thread task = new Thread() {
                public void run() {


                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid", applicaiotnID)
                            .add("uuid", uuid)
                            .add("major", major)
                            .add("minor", minor)
                            .add("day", String.valueOf(day))
                            .add("count", String.valueOf(sec))
                            .add("userid", userid)
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER + "/beacon_analytics_update_counter")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res = response.body().string();
                        runningAnalytics = false;
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }

    }

    /**
     * POSTs the app id to /all_device_get and, for each returned record, stamps lastUpdate, caches
     * it in beaconAnalytics and adds it to the local table if absent. For example, uuid "AB-12",
     * major 1 and minor 7 is stored under "ab-12.1.7".
     */
    void getAllBeacons() throws IOException {
        if(applicaiotnID!=null)
        {
            Thread task = new Thread() {
                public void run() {

                    RequestBody formBody = new FormEncodingBuilder()
                            .add("appid",applicaiotnID)
                            .build();

                    Request request = new Request.Builder()
                            .url(SERVER+"/all_device_get")
                            .post(formBody)
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String res =response.body().string();
                        JSONArray arr = new JSONArray(res);
                        if(arr.length()>0){
                            for(int c=0;c<arr.length();c++)
                            {
                                JSONObject obj = arr.getJSONObject(c);
                                // A Date object, not a string, is stored, because manageBeacons
                                // casts it back to Date; stamping now means the first dwell post
                                // for this beacon comes more than 10 seconds after loading.
                                obj.put("lastUpdate",new Date());
                                beaconAnalytics.put(obj.getString("uuid").toLowerCase()+"."+obj.getString("major")+"."+obj.getString("minor"),obj);
                                // Runs the local insert on this network thread, so db must already
                                // be set by initDatabase.
                                updateLocalDB(obj);
                            }
                        }
                        Log.d("GymFarmLib", res);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }

    }
    /**
     * GETs the same /beacons/<id> list that getListernBeacons uses, but only parses the array to
     * check it and logs the raw body.
     */
    private void getBeacons() throws IOException {
        if(applicaiotnID!=null) {
            Thread task = new Thread() {
                public void run() {

                    Request request = new Request.Builder()
                            .url(SERVER+"/beacons/" + applicaiotnID)
                            .get()
                            .build();

                    Response response = null;
                    try {
                        response = client.newCall(request).execute();
                    } catch (IOException e) {
                        return;
                    }

                    try {
                        String str = response.body().string();
                        JSONArray arr = new JSONArray(str);
                        if (arr.length() > 0) {
                        }

                        Log.d("GymFarmLib", str);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            task.start();
        }
    }
    /**
     * Records a sighting under "uuid.major.minor": a repeat sighting replaces the stored IBeacon
     * with the newer reading and resets its last-seen time to now.
     */
    public void addBeacon(IBeacon ibeacon)
    {
        supportedProximityUUIDs.put(ibeacon.getProximityUuid()+"."+ibeacon.getMajor()+"."+ibeacon.getMinor(),ibeacon);
        activityBeacons.put(ibeacon.getProximityUuid()+"."+ibeacon.getMajor()+"."+ibeacon.getMinor(), new Date());

    }
    /**
     * Among the currently active beacons, only those with negative RSSI are considered, and it
     * returns the one with the highest RSSI, for example -60 over -75. It returns null when none
     * qualify, and on a tie it keeps whichever the HashMap yields first.
     */
    public IBeacon getClosestBeacon(){
        IBeacon ibeacon = null;

        // Iterates the live key set, unlike manageBeacons, which removes keys from a copy.
        for (Object key:activityBeacons.keySet())
        {
            IBeacon newbeacon = supportedProximityUUIDs.get(key);
            if(newbeacon.getRssi()<0)
            {
                if(ibeacon==null)
                {
                    ibeacon=newbeacon;
                }
                else
                {
                    if(newbeacon.getRssi()>ibeacon.getRssi())
                    {
                        ibeacon=newbeacon;
                    }
                }
            }
        }
        return ibeacon;
    }
    /**
     * For each active beacon, it drops the beacon after more than 10 seconds without a sighting.
     * It then checks the beacon's server record, even if the beacon was just dropped. Once more
     * than 10 seconds have passed since that record's lastUpdate, it posts the one-time check-in,
     * resets lastUpdate and sends the elapsed seconds as dwell time; for example, a lastUpdate 12
     * seconds old sends a count of 12.
     */
    public void manageBeacons() throws JSONException, ConcurrentModificationException {
        if(!managingBeacons) {
            managingBeacons=true;
            // Looping over a copy of the keys lets activityBeacons.remove run inside the loop
            // without a ConcurrentModificationException.
            for (String key:new ArrayList<>(activityBeacons.keySet())) {
                Date lastDate =activityBeacons.get(key);
                Calendar c1 = Calendar.getInstance(); // now
                Calendar c2 = Calendar.getInstance();
                c2.setTime(lastDate);
                // elapsed seconds since the beacon was last seen
                int elapsedSeconds = (int) ((c1.getTimeInMillis() - c2.getTimeInMillis()) / 1000);

                IBeacon beacon = supportedProximityUUIDs.get(key);
                if(elapsedSeconds>10){
                   // generateBeaconKey builds the same key again from the stored IBeacon, only for
                   // the log message.
                   Log.d("GymFarmLib","Remove Beacon"+generateBeaconKey(beacon));
                    activityBeacons.remove(key);

                }

                JSONObject obj = beaconAnalytics.get(key);
                if(obj!=null){
                    Date date =(Date)obj.get("lastUpdate");
                    c2.setTime(date);
                    // c2 is reused for the record's lastUpdate, so this value is the time since
                    // the last dwell post, not since the last sighting.
                    elapsedSeconds = (int) ((c1.getTimeInMillis() - c2.getTimeInMillis()) / 1000);

                    if(elapsedSeconds>10) {
                        if (checkedIn == false) {
                            // Goes through the singleton, which is this object whenever the
                            // instance came from getInstance.
                            getInstance().postUserAnalyticStats(getInstance().userID, "checkin");
                            checkedIn = true;
                        }
                        obj.put("lastUpdate", new Date());
                        // Puts the record back under its lowercase key, the same key getAllBeacons
                        // used, so the existing entry is replaced.
                        beaconAnalytics.put(obj.getString("uuid").toLowerCase() + "." + obj.getString("major") + "." + obj.getString("minor"), obj);


                        Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                        int CurrentDayOfYear = localCalendar.get(Calendar.DAY_OF_YEAR);

                        try {
                            // Without a userID the dwell post is skipped, but lastUpdate has
                            // already been reset, so that interval is never sent later.
                            if (userID != null) {
                                Log.d("GymFarmLib", "Beacon Timer: " + elapsedSeconds + " : " + obj.getString("uuid") + "." + obj.getString("major") + "." + obj.getString("minor"));
                                // The int seconds widen to the long parameter and are sent as the
                                // count for today's local day of year.
                                updateBeaconAnalyticTimeCounter(obj.getString("uuid"),obj.getString("major"),obj.getString("minor"),CurrentDayOfYear,elapsedSeconds,userID);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("", "");

                }

            }
            managingBeacons=false;
        }


    }
    /**
     * Same "uuid.major.minor" form as the addBeacon keys, with the UUID case unchanged.
     */
    public String generateBeaconKey(IBeacon beacon) throws JSONException {
        return beacon.getProximityUuid()+"."+beacon.getMajor()+"."+beacon.getMinor();

    }
    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }
    /**
     * Reads a stored beacon row by UUID, major and minor and copies its 18 columns into a new
     * JSONObject. It returns null when initDatabase hasn't run or no row matches. The UUID is
     * uppercased because updateLocalDB stores it that way.
     */
    public JSONObject getLocalBeaconDB(String uuid,int major,int minor) throws JSONException {
        JSONObject beacon =null;
        if(db==null)
        {
            return beacon;
        }
        String SQL ="select * from beacons_list where uuid ='"+escapeSql(uuid.toUpperCase())+"' and major="+major+" and minor="+minor;
        // Each element of the list getData returns is used as a JSONObject record, and only the
        // first is read.
        ArrayList al = db.getData(SQL);
        if(al.size()!=0){
            JSONObject record =(JSONObject)al.get(0);
            beacon = new JSONObject();
            beacon.put("name",record.getString("name"));
            beacon.put("location",record.getString("location"));
            beacon.put("uuid",record.getString("uuid"));
            beacon.put("major",record.getString("major"));
            beacon.put("minor",record.getString("minor"));
            beacon.put("tags",record.getString("tags"));
            beacon.put("lat",record.getString("lat"));
            beacon.put("lng",record.getString("lng"));
            beacon.put("silent",record.getString("silent"));
            beacon.put("color",record.getString("color"));
            beacon.put("active",record.getString("active"));
            beacon.put("count_seen",record.getString("count_seen"));
            beacon.put("removed",record.getString("removed"));
            beacon.put("date_last_seen",record.getString("date_last_seen"));
            beacon.put("date_create",record.getString("date_create"));
            beacon.put("applicationID",record.getString("applicationID"));
            beacon.put("subapplicationID",record.getString("subapplicationID"));
            beacon.put("url",record.getString("url"));

        }
        return beacon;
    }
    private void updateLocalDB(JSONObject beacon) throws JSONException {
        // Looks for an existing row by uppercased UUID, major and minor; only when none exists is
        // the record inserted, so a row already stored keeps its old values.
        String SQL ="select * from beacons_list where uuid ='"+escapeSql(beacon.getString("uuid").toUpperCase())+"' and major='"+escapeSql(beacon.getString("major"))+"' and minor='"+escapeSql(beacon.getString("minor"))+"'";
        ArrayList al = db.getData(SQL);
        if(al.size()==0){
            String INSERT = "insert into beacons_list (name,location,uuid,major,minor,tags,lat,lng,silent,color," +
                    "active,count_seen,removed,date_last_seen,date_create,applicationID,subapplicationID,url) " +
                    "values('"+escapeSql(beacon.getString("name"))+"','"+escapeSql(beacon.getString("location"))+"','"+escapeSql(beacon.getString("uuid").toUpperCase())+"','"+escapeSql(beacon.getString("major"))+
                    "','"+escapeSql(beacon.getString("minor"))+"','"+escapeSql(beacon.getString("tags"))+"','"+escapeSql(beacon.getString("lat"))+"','"+escapeSql(beacon.getString("lng"))+"','"+escapeSql(beacon.getString("silent"))+
                    "','"+escapeSql(beacon.getString("color"))+"','"+escapeSql(beacon.getString("active"))+"','"+escapeSql(beacon.getString("count_seen"))+"','"+escapeSql(beacon.getString("removed"))+"','"+escapeSql(beacon.getString("date_last_seen"))+
                    "','"+escapeSql(beacon.getString("date_create"))+"','"+escapeSql(beacon.getString("applicationID"))+"','"+escapeSql(beacon.getString("subapplicationID"))+"','"+escapeSql(beacon.getString("url"))+"')";

            // The built insert statement goes to the handler's postData.
            db.postData(INSERT);
        }
    }
    /**
     * Creates the local database handler, keeps the context for later calls and immediately posts
     * device data on a background thread. Each call makes a new handler and posts the data again.
     */
    public void initDatabase(Context context)
    {
        db = new DatabaseHandler(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx=context;
        publishPhoneData();
    }
}
