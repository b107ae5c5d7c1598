package com.zalvaro.m76;

import android.app.Application;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.LocationJSON;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.beacon.GymFarmLib;
import com.zalvaro.m76.classes.AppMenu;
import com.zalvaro.m76.classes.AppProfile;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the club's app profile, menu and location, loaded from the node server for the company id
 * setting (R.string.company_id).
 */
public class MyApp extends Application {

    private AppProfile appProfile;
    private List<AppMenu> appMenu = new ArrayList<>();
    private LocationJSON location;
    private boolean menuLoaded = false;
    private Runnable onLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        loadAppProfile();
    }

    public void loadAppProfile() {
        String companyId = getString(R.string.company_id);
        Api.Data().getAppProfile(companyId, new Callback<ArrayList<AppProfile>>() {
            @Override
            public void onResponse(Call<ArrayList<AppProfile>> call, Response<ArrayList<AppProfile>> response) {
                if (response.code() == 200 && response.body() != null && response.body().size() > 0) {
                    appProfile = response.body().get(0);
                    GymFarmLib.getInstance().applicaiotnID = appProfile.getApplicationID();
                    GymFarmLib.getInstance().initDatabase(getApplicationContext());
                    loadLocations();
                    runWhenLoaded();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AppProfile>> call, Throwable t) {
                t.printStackTrace();
            }
        });
        Api.Data().getAppMenu(companyId, new Callback<ArrayList<AppMenu>>() {
            @Override
            public void onResponse(Call<ArrayList<AppMenu>> call, Response<ArrayList<AppMenu>> response) {
                if (response.code() == 200 && response.body() != null) {
                    appMenu = response.body();
                    menuLoaded = true;
                    runWhenLoaded();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AppMenu>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs onLoaded once the app profile and the menu are both here, at once if they already are.
     */
    public void whenLoaded(Runnable onLoaded) {
        this.onLoaded = onLoaded;
        runWhenLoaded();
    }

    private void runWhenLoaded() {
        if (appProfile != null && menuLoaded && onLoaded != null) {
            Runnable run = onLoaded;
            onLoaded = null;
            run.run();
        }
    }

    private void loadLocations() {
        Api.Data().getLocations(getAppId(), new Callback<ArrayList<LocationJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<LocationJSON>> call, Response<ArrayList<LocationJSON>> response) {
                if (response.code() == 200 && response.body() != null) {
                    Settings.getInstance(getApplicationContext()).saveLocations(response.body());
                    // The club's own location is the one the club system knows by its club id.
                    for (LocationJSON item : response.body()) {
                        if (location == null || appProfile.getClubId().equals(item.getSource_id())) {
                            location = item;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LocationJSON>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the member's session buckets from the club system into Settings.
     */
    public void loadMemberSessions() {
        UserJSON user = Settings.getInstance(this).getUser();
        if (appProfile == null || user == null) {
            return;
        }
        // Analytics posts from here on are the stored member's.
        GymFarmLib.getInstance().userID = String.valueOf(user.getId());
        Api.ASF().getMemberPOSBuckets(appProfile.getAPIPw(), appProfile.getClubId(), user.getMemnum(), user.getSequence(), new Callback<ArrayList<MemberPOSBucketsJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<MemberPOSBucketsJSON>> call, Response<ArrayList<MemberPOSBucketsJSON>> response) {
                if (response.code() == 200 && response.body() != null) {
                    Settings.getInstance(getApplicationContext()).saveMemberSessions(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MemberPOSBucketsJSON>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public AppProfile getAppProfile() {
        return appProfile;
    }

    public List<AppMenu> getAppMenu() {
        return appMenu;
    }

    public String getAppId() {
        return appProfile == null ? null : appProfile.getApplicationID();
    }

    public int getLocationId() {
        return location == null ? 0 : location.getId();
    }

    public String getApp_key() {
        return location == null ? null : location.getApp_key();
    }

    public String getSource_id() {
        return location == null ? null : location.getSource_id();
    }

    public String getToken() {
        return Settings.getInstance(this).getToken();
    }
}
