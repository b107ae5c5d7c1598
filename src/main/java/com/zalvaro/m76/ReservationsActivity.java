/*
 * Shows the app's contacts as a list of reservation items on a screen with an up button. onCreate
 * wires the RecyclerView to an adapter that holds the same reservationsList instance, then starts
 * getContacts. The Retrofit callback appends to that list, tells the adapter to redraw, and hides
 * the progress bar on every outcome. A separate path checks the CALL_PHONE permission and asks for
 * it under request code 123; onRequestPermissionsResult reports a denial for that code with a
 * toast.
 */
package com.zalvaro.m76;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalvaro.m76.adapters.ReservationsListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.ContactJSON;
import com.zalvaro.m76.classes.ReservationItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservationsActivity extends AppCompatActivity implements ReservationsListAdapter.ItemClickListener {

    private final static String TAG = ReservationsActivity.class.getSimpleName();

    /**
     * Request code for CALL_PHONE; onRequestPermissionsResult matches on it, so both
     * requestPermissions calls and that switch must use this same value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyApp mApp;
    private View mView;
    private ProgressBar progressBar;

    /**
     * Created with the activity and handed by reference to the adapter, so adding to it and then
     * calling notifyDataSetChanged is how new rows appear; the list object itself is never
     * replaced.
     */
    private ArrayList<ReservationItem> reservationsList = new ArrayList<>();
    public ReservationsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        mApp = (MyApp) getApplication();
        mView = findViewById(R.id.mainView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mRecyclerView = (RecyclerView) findViewById(R.id.listViewReservations);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity passes itself as the adapter's click listener, so row taps arrive in
        // onItemClicked.
        mAdapter = new ReservationsListAdapter(reservationsList, this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached, because the response handler calls
        // mAdapter.notifyDataSetChanged.
        getContacts();

    }

    /**
     * Get contacts
     */
    private void getContacts() {

        // The app id from MyApp selects whose contacts the server returns. Results are appended
        // without clearing first, so the list only grows while this activity lives.
        Api.Data().getContacts(mApp.getAppId(), new Callback<ArrayList<ContactJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<ContactJSON>> call, Response<ArrayList<ContactJSON>> response) {
                // Only an exact 200 counts as success; any other status, including other 2xx
                // codes, shows the generic error snackbar and leaves the list as it was.
                if (response.code() == 200) {
                    for (ContactJSON contactJSON :
                            response.body()) {
                        // Each contact becomes one item, with the name passed as the first two
                        // constructor arguments, followed by the email message, email and phone.
                        reservationsList.add(
                                new ReservationItem(contactJSON.getName(),
                                        contactJSON.getName(),
                                        contactJSON.getEmailMessage(),
                                        contactJSON.getEmail(),
                                        contactJSON.getPhone()));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_SHORT).show();
                }
                // Hidden on both branches so the spinner stops whether or not data arrived.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ArrayList<ContactJSON>> call, Throwable t) {
                // Network and conversion failures land here instead of in onResponse, so the bar
                // has to be hidden here as well.
                progressBar.setVisibility(View.GONE);
                Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_SHORT).show();
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClicked(ReservationItem reservationItem) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to the screen that launched this one; the item is still passed
                // to the superclass for its own handling.
                this.finish();
                return super.onOptionsItemSelected(item);


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing when CALL_PHONE is already granted; otherwise it asks for it, on one branch
     * first through an OK/Cancel dialog whose OK button makes the request. The answer arrives in
     * onRequestPermissionsResult under REQUEST_CODE_ASK_PERMISSIONS.
     */
    public void getAccessPermission() {
        int hasCallPhonePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                showMessageOKCancel("You need to allow access to Call Phone",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ReservationsActivity.this,
                                        new String[] {Manifest.permission.CALL_PHONE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
                return;
            } else {
                ActivityCompat.requestPermissions(ReservationsActivity.this,
                        new String[] {Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked because each request made here asks for the single
            // CALL_PHONE permission.
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An interrupted request delivers empty results
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Phone permission was denied", Toast.LENGTH_SHORT).show();
                }
                break;
            // Other request codes are passed on to the superclass unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
