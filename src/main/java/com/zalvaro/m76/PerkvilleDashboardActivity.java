/*
 * Builds a rewards dashboard from a remote API, authorised with a stored bearer token. Loading
 * starts at the current user record and follows the URLs it links to (connections, business,
 * locations, perks, promotions), storing each JSON response in one map keyed by its URL. A counter
 * of outstanding requests fills the points total, location name and perk list once it falls to
 * zero. Two more calls run separately: one fetches redeemable perks and one, after the user record
 * arrives, fetches vouchers. Each appends its rows to the shared list when it completes. Tapping a
 * voucher opens the redeem screen, and tapping a REDEEM perk posts a redemption.
 */
package com.zalvaro.m76;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvaro.m76.adapters.PerkvilleActivePointsListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.classes.PerkvilleListItem;
import com.zalvaro.m76.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PerkvilleDashboardActivity extends AppCompatActivity implements PerkvilleActivePointsListAdapter.ItemClickListener{
    private final String TAG = "PerkvilleDashboard";
    private String perkToken;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Every loaded JSON response, keyed by the URL it was fetched from; voucher transactions are
     * added under their voucher URI. Lookups go through getData, which matches these keys by
     * substring.
     */
    private HashMap<String, JSONObject> data = new HashMap<String, JSONObject>();
    /**
     * Rows handed to the adapter; listPoints, listNewPerks and listVouchers append to it and then
     * notify the adapter, so row order follows whichever response lands first.
     */
    private ArrayList<PerkvilleListItem> activityList = new ArrayList<PerkvilleListItem>();

    private TextView mPerkPoints;
    private TextView mPerkLocation;
    private CardView mPerkReferFriendGreenBtn;
    private TextView mBtnLogout;
    /**
     * Perk objects grouped by their "classification" value, filled by getPerksData and read by
     * listNewPerks.
     */
    private HashMap<String, ArrayList<JSONObject>> perksdata;

    private ProgressDialog mProgDialog;
    /**
     * Number of loadData requests still in flight; incremented before each request and decremented
     * on each response or failure, and initData runs when it returns to zero.
     */
    private int loadingProgress = 0;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perkville_dashboard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        view = findViewById(R.id.mainView);

        mRecyclerView = (RecyclerView) findViewById(R.id.perkListActivePoints);
        mPerkPoints = (TextView) findViewById(R.id.perkPoints);
        mPerkLocation = (TextView) findViewById(R.id.perkLocation);
        mPerkReferFriendGreenBtn = (CardView) findViewById(R.id.perkReferFriendGreenBtn);
        mBtnLogout = (TextView) findViewById(R.id.perkLogoutBtn);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this));
        // The activity is passed both as context and as the click listener, so taps arrive in
        // onItemClicked.
        mAdapter = new PerkvilleActivePointsListAdapter(activityList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setHasFixedSize(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Click..");
            }
        });

        mPerkReferFriendGreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PerkvilleDashboardActivity.this, PerkvilleReferActivity.class);
                // Each extra defaults to "" so the refer screen still starts if the lookups below
                // fail; they share one try, so a failure on the first leaves the later ones empty
                // too.
                String businessUrl = "";
                String locationUrl = "";
                String meUrl = "";
                try {
                    // getData matches by substring, so "business" also picks up keys such as
                    // "/v2/businesses/12", and get(0) throws if nothing is loaded yet.
                    businessUrl = getData("business").get(0).getString("resource_uri");
                    locationUrl = getData("location").get(0).getString("resource_uri");
                    meUrl = getData("me").get(0).getString("resource_uri");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                i.putExtra("business", businessUrl);
                i.putExtra("location", locationUrl);
                i.putExtra("referral_from_user", meUrl);
                startActivity(i);
            }
        });

        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored token and closing means the next visit has no token to build
                // the Authorization header from.
                Settings.getInstance(PerkvilleDashboardActivity.this).clearPerkvilleToken();
                finish();
            }
        });

        // Must be read before the loads below, because every request builds its "Bearer " header
        // from this field.
        perkToken = Settings.getInstance(this).getPerkvilleToken();
        Log.i(TAG, "TOKEN: " + (perkToken != null ? "<redacted>" : "null"));

        // Starts the linked-resource crawl; its split yields objectName "users" and id "me".
        loadData("/v2/users/me");
        // Runs independently of the loading counter, so its rows may land before or after the
        // points rows.
        getPerksData();

        // Shown after the requests are queued; initData dismisses it once the counter reaches
        // zero.
        mProgDialog = ProgressDialog.show(this, null, getString(R.string.perk_loading));
    }

    /**
     * Called once per finished request. Example: the "me" load makes the counter 1, and its
     * response queues one connection (2) and then decrements (1). The connection's response brings
     * it to 0, and the screen is filled.
     */
    private void dataLoadedEvent() {
        loadingProgress--;

        if (loadingProgress == 0) {
            Log.i(TAG, "Done!!!!!!");
            initData();
        }
    }

    private void initData() {
        pointsAmount();
        location();
        listPoints();

        mProgDialog.dismiss();
    }

    /**
     * Sums "point_balance" over every stored object whose key contains "connections"; objects
     * without it, or with a non-integer value, add nothing, so no connections shows 0.
     */
    private void pointsAmount() {
        int points = 0;
        ArrayList<JSONObject> pointBalance = getData("connections");
        for(JSONObject obj : pointBalance) {
            if(obj.has("point_balance")) {
                try {
                    points += obj.getInt("point_balance");
                } catch (Exception e) {
                }
            }
        }
        mPerkPoints.setText(String.valueOf(points));
    }

    /**
     * Sets the label once per business with a name, so when several match, the last one in map
     * iteration order is shown.
     */
    private void location() {
        ArrayList<JSONObject> arr = getData("businesses");
        for(JSONObject obj : arr) {
            if(obj.has("name")) {
                try {
                    mPerkLocation.setText(obj.getString("name"));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds one header and then a "point" row per stored perk that has a title; a perk missing
     * resource_uri or points is skipped by the catch and logged.
     */
    private void listPoints() {
        boolean pointheaderAdded = false;

        ArrayList<JSONObject> perks = getData("perks");
        for(JSONObject obj : perks) {
            if(obj.has("title")) {
                try {
                    if(!pointheaderAdded) {
                        // Header added lazily so that with no titled perks the section has no
                        // header at all.
                        activityList.add(new PerkvilleListItem("", getString(R.string.perk_header_perks), "", getString(R.string.perk_header_perks), true));
                        pointheaderAdded = true;
                    }

                    PerkvilleListItem newItem = new PerkvilleListItem();
                    newItem.setType("point");
                    newItem.setResourceUri(obj.getString("resource_uri"));
                    newItem.setPoints(String.valueOf(obj.getInt("points")));
                    newItem.setTitle(obj.getString("title"));
                    if (obj.has("description")) {
                        newItem.setDescription(obj.getString("description"));
                    }
                    activityList.add(newItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        Log.i(TAG, "activityList size: " + String.valueOf(activityList.size()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one header plus rows per classification group; the row type is the classification
     * itself, which onItemClicked uses to decide what a tap does.
     */
    private void listNewPerks() {
        for (Map.Entry<String, ArrayList<JSONObject>> entry : perksdata.entrySet()) {
            String key = entry.getKey();
            ArrayList<JSONObject> value = entry.getValue();

            // Only EARN and REDEEM have a header string; any other classification still gets a
            // header row, with empty text.
            String header = "";
            switch (key) {
                case "EARN" : {
                    header = getString(R.string.perk_header_earn);
                    break;
                }
                case "REDEEM" : {
                    header = getString(R.string.perk_header_redeem);
                    break;
                }
            }

            activityList.add(new PerkvilleListItem("", header, "", header, true));
            for(JSONObject obj : value) {
                try {
                    PerkvilleListItem newItem = new PerkvilleListItem();
                    // The classification, so that a REDEEM perk's tap redeems it.
                    newItem.setType(key);
                    newItem.setResourceUri(obj.getString("resource_uri"));
                    newItem.setPoints(String.valueOf(obj.getInt("points")));
                    newItem.setTitle(obj.getString("title"));
                    // Blank or whitespace-only descriptions are left unset rather than shown.
                    if (obj.has("description") && obj.getString("description").trim().length()>0) {
                        newItem.setDescription(obj.getString("description"));
                    }
                    activityList.add(newItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every stored object whose key contains "vouchers", that is, transactions stored by
     * getVoucherData under voucher URIs of that form.
     */
    private void listVouchers() {
        boolean voucherHeaderAdded = false;
        ArrayList<JSONObject> vouchers = getData("vouchers");
        for(JSONObject obj : vouchers) {
            try {
                if(!voucherHeaderAdded) {
                    activityList.add(new PerkvilleListItem("", getString(R.string.perk_header_voucher), "", getString(R.string.perk_header_voucher), true));
                    voucherHeaderAdded = true;
                }

                PerkvilleListItem newItem = new PerkvilleListItem();
                newItem.setType("voucher");
                // The row's URI is the voucher link, not the transaction's own resource_uri;
                // onItemClicked passes it on as "voucher_uri".
                newItem.setResourceUri(obj.getString("voucher"));
                newItem.setPoints(String.valueOf(obj.getInt("points")));
                newItem.setTitle(obj.getString("title"));
                if (obj.has("description")) {
                    newItem.setDescription(obj.getString("description"));
                }
                activityList.add(newItem);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Splits the path to get the object name and id. Example: "/v2/businesses/12/" gives ["",
     * "v2", "businesses", "12"], because split drops the trailing empty string, so objectName is
     * "businesses" and id is "12".
     */
    private void loadData(final String baseUrl) {
        final String authorizationToken = "Bearer " + this.perkToken;
        String[] splitUrl = baseUrl.split("/");

        // Paths with fewer than four parts are ignored and never touch the counter.
        if(splitUrl.length > 3) {
            loadingProgress++;
            final String objectName = splitUrl[2];
            final String id = splitUrl[3];

            Api.Perkville(false).getData(authorizationToken, objectName, id, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.i(TAG, "Loaded" + ": " + baseUrl);
                    if (response.code() == 200) {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObj = new JSONObject(json);
                            // Stored under the requested path before its links are followed, so
                            // any link back to this path is not requested again.
                            data.put(baseUrl, jsonObj);
                            if(jsonObj.has("connections")) {
                                for(int index=0; index<jsonObj.getJSONArray("connections").length(); index++) {
                                    String url = jsonObj.getJSONArray("connections").getString(index);
                                    // Only URLs with a stored response are skipped.
                                    if(!data.containsKey(url)) {
                                        loadData(url);
                                    }
                                }
                            }
                            if(jsonObj.has("business")) {
                                String url = jsonObj.getString("business");
                                if(!data.containsKey(url)) {
                                    loadData(url);
                                }
                            }
                            if(jsonObj.has("locations")) {
                                for(int index=0; index<jsonObj.getJSONArray("locations").length(); index++) {
                                    String url = jsonObj.getJSONArray("locations").getString(index);
                                    if(!data.containsKey(url)) {
                                        loadData(url);
                                    }
                                }
                            }
                            if(jsonObj.has("perks")) {
                                for(int index=0; index<jsonObj.getJSONArray("perks").length(); index++) {
                                    String url = jsonObj.getJSONArray("perks").getString(index);
                                    if(!data.containsKey(url)) {
                                        loadData(url);
                                    }
                                }
                            }
                            if(jsonObj.has("promotions")) {
                                for(int index=0; index<jsonObj.getJSONArray("promotions").length(); index++) {
                                    String url = jsonObj.getJSONArray("promotions").getString(index);
                                    if(!data.containsKey(url)) {
                                        loadData(url);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Decrements only after the child requests above have incremented the counter,
                    // so it cannot reach zero while linked data is still coming.
                    dataLoadedEvent();

                    // The voucher call needs user_id from the "me" record, which is stored at this
                    // point if the request succeeded.
                    if (id.equals("me")) {
                        getVoucherData();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Failed requests still count as finished, so the dashboard is filled with
                    // whatever did load.
                    dataLoadedEvent();
                }
            });
        }
    }

    /**
     * Fetches the user's transactions and stores those carrying a voucher link, then builds the
     * voucher rows.
     */
    private void getVoucherData() {
        String authorizationToken = "";
        try {
            authorizationToken = "Bearer " + this.perkToken;
            // If no "me" record was stored, get(0) throws, the outer catch logs it, and no request
            // is made.
            String userId = String.valueOf(getData("me").get(0).getInt("user_id"));

            Log.i(TAG, "USER_ID-----------: " + userId);
            Api.Perkville(false).getTransactions(authorizationToken, userId, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.code() == 200) {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObj = new JSONObject(json);
                            if(jsonObj.has("objects")) {
                                for(int i=0; i< jsonObj.getJSONArray("objects").length(); i++) {
                                    JSONObject obj = jsonObj.getJSONArray("objects").getJSONObject(i);
                                    if(obj.has("voucher") && obj.getString("voucher")!=null) {
                                        // Keyed by the voucher URI so listVouchers can find it
                                        // through getData.
                                        data.put(obj.getString("voucher"), obj);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Runs only on a 200 response, even if parsing failed partway, so vouchers
                        // stored before the failure still appear.
                        listVouchers();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the grouping map, then fetches all perks and groups them by classification before
     * listing them.
     */
    private void getPerksData() {
        perksdata = new HashMap<String, ArrayList<JSONObject>>();
        final String authorizationToken = "Bearer " + this.perkToken;

        Api.Perkville(false).getPerks(authorizationToken, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code() == 200) {
                    try {
                        String json = response.body().string();
                        JSONObject jsonObj = new JSONObject(json);
                        if(jsonObj.has("objects")) {
                            for(int i=0; i<jsonObj.getJSONArray("objects").length(); i++) {
                                JSONObject objdata = jsonObj.getJSONArray("objects").getJSONObject(i);
                                // Objects without a type, and point adjustments, are left out of
                                // the lists.
                                if(!objdata.has("type") || objdata.getString("type").equals("POINT_ADJUSTMENT")) {
                                    continue;
                                }

                                // A missing "classification" throws here, and the catch ends
                                // grouping for the remaining objects; groups already built are
                                // still listed.
                                String classification = objdata.getString("classification");
                                if(perksdata.containsKey(classification)) {
                                    perksdata.get(classification).add(objdata);
                                } else {
                                    ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
                                    entries.add(objdata);
                                    perksdata.put(classification, entries);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called even after a parse error, so partial groups are shown.
                    listNewPerks();
                } else {
                    Log.e(TAG, "Error-----------");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Posts a redemption of one unit of the perk, using the stored business, location and user
     * data. If any of these is missing, the exception is caught, and no request is sent.
     */
    private void redeemPerk(PerkvilleListItem perk) {
        final String authorizationToken = "Bearer " + this.perkToken;
        try {
            String businessUrl = getData("business").get(0).getString("resource_uri");
            String locationUrl = getData("location").get(0).getString("resource_uri");
            JSONObject meData = getData("me").get(0);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("business", businessUrl);
            params.put("location", locationUrl);
            // Uses the first entry of the user's "emails" array.
            params.put("user_email", meData.getJSONArray("emails").getJSONObject(0).getString("email"));
            params.put("first_name", meData.getString("first_name"));
            params.put("last_name", meData.getString("last_name"));
            params.put("quantity", "1");
            params.put("perk", perk.getResourceUri());

            Api.Perkville(false).redeemPerk(authorizationToken, params, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Both outcomes are only parsed and logged; the screen is not updated.
                    if (response.code() == 200) {
                        try {
                            String json = response.body().string();
                            JSONObject jsonObj = new JSONObject(json);
                            Log.i(TAG, "OK!!");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            String json = response.errorBody().string();
                            JSONObject jsonObj = new JSONObject(json);
                            Log.i(TAG, "ERROR!!");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects every stored value whose URL key contains dataKey. Example: "location" matches
     * "/v2/locations/7", and "me" matches "/v2/users/me" and any other key containing those two
     * letters. Order follows HashMap iteration, and no match gives an empty list.
     */
    private ArrayList<JSONObject> getData(String dataKey) {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();

        for (Map.Entry<String, JSONObject> entry : data.entrySet()) {
            String key = entry.getKey();
            JSONObject value = entry.getValue();

            if(key.contains(dataKey)) {
                result.add(value);
            }
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow closes the screen; every item, including this one, is then also passed
            // to the superclass.
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Voucher rows open the redeem screen and REDEEM perks are redeemed directly; "point" rows and
     * other types do nothing.
     */
    @Override
    public void onItemClicked(PerkvilleListItem item) {
        if(item.getType().equals("voucher")) {
            Intent i = new Intent(PerkvilleDashboardActivity.this, PerkvilleRedeemActivity.class);
            i.putExtra("voucher_uri", item.getResourceUri());
            startActivity(i);
        } else if(item.getType().toUpperCase().equals("REDEEM")) {
            redeemPerk(item);
        }
    }
}
