/*
 * Shows one session bucket passed in the intent and buys it for the signed-in member. onCreate
 * fills in name, quantity and price from the "bucket" extra and wires the pay button to
 * purchaseSession. purchaseSession sends the bucket's id, price, quantity and tax with the member
 * number and sequence from stored settings. Until the reply arrives, the pay button is hidden
 * behind a progress bar. Each reply status gets its own message: a confirmation dialog on 200,
 * snackbars for the others.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.POSBucketsJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.AppProfile;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ClubSessionPurchaseActivity extends AppCompatActivity {

    AppCompatButton payBtn;
    private View view;
    private POSBucketsJSON bucket;
    private AppProfile appProfile;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_session_purchase);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        appProfile = ((MyApp)getApplication()).getAppProfile();

        view = findViewById(R.id.mainView);
        progressBar = (ProgressBar) findViewById(R.id.sessionPayProgressBar);
        TextView name = (TextView) findViewById(R.id.bucketName);
        TextView quantity = (TextView) findViewById(R.id.bucketQuantity);
        TextView price = (TextView) findViewById(R.id.bucketPrice);
        payBtn = (AppCompatButton) findViewById(R.id.sessionPayBtn);

        // May be null when the extra is absent. The views then keep their layout text, and
        // purchaseSession shows an error instead of calling the service.
        bucket = (POSBucketsJSON) getIntent().getSerializableExtra("bucket");

        if(bucket != null) {
            name.setText(bucket.getName());
            // getAmount is a String, so it is shown as text rather than read as a resource id.
            quantity.setText(bucket.getAmount());
            // Two decimals after a dollar sign, formatted with the default locale: 12.5 becomes
            // "$12.50".
            price.setText(String.format("$%.2f", bucket.getPrice()));
        }

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseSession();
            }
        });
    }

    /**
     * true swaps the pay button for the progress bar and false swaps them back; while the button
     * is gone it cannot be tapped again.
     */
    private void showProgressBar(boolean state){

        if(state){
            progressBar.setVisibility(View.VISIBLE);
            payBtn.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            payBtn.setVisibility(View.VISIBLE);
        }
    }

    private void purchaseSession() {

        if (bucket != null) {
            showProgressBar(true);
            String memNum = String.valueOf(Settings.getInstance(this).getUser().getMemnum());
            String sequence = String.valueOf(Settings.getInstance(this).getUser().getSequence());
            // Request fields. Numbers are sent as their String.valueOf text, so a price of 12.5 is
            // sent as "12.5".
            HashMap<String, String> params = new HashMap<>();
            params.put("id", bucket.getId());
            params.put("price", String.valueOf(bucket.getPrice()));
            params.put("quantity", bucket.getAmount());
            params.put("tax_percentage", String.valueOf(bucket.getTax()));

            Api.ASF().setMemberSessionPurchase(appProfile.getAPIPw(), appProfile.getClubId(), memNum, sequence, params, new retrofit2.Callback<ArrayList<ResponseJSON>>() {
                @Override
                public void onResponse(Call<ArrayList<ResponseJSON>> call, Response<ArrayList<ResponseJSON>> response) {

                    // Every reply brings the pay button back before its status is handled.
                    showProgressBar(false);

                    // Only 200 counts as success. 401, 304 and 409 each have their own message,
                    // and any other status gets the generic one.
                    switch (response.code()) {
                        case 200:
                            showMessageOK(getString(R.string.club_ses_purchase_title), getString(R.string.club_ses_purchase_msg));
                            break;
                        case 401:
                            Snackbar.make(view, R.string.purchase_unauthorized_msg_text, Snackbar.LENGTH_LONG).show();
                            break;
                        case 304:
                            Snackbar.make(view, R.string.club_ses_failure_processing_credit_card, Snackbar.LENGTH_LONG).show();
                            break;
                        case 409:
                            Snackbar.make(view, R.string.club_ses_issue_purchasing_session, Snackbar.LENGTH_LONG).show();
                            break;
                        default:
                            Snackbar.make(view, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    }
                }

                // A network or parsing failure also brings the button back and shows the generic
                // error.
                @Override
                public void onFailure(Call<ArrayList<ResponseJSON>> call, Throwable t) {
                    showProgressBar(false);
                    t.printStackTrace();
                    Snackbar.make(view, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            });
        }else{
            Snackbar.make(view, R.string.club_ses_session_undefined, Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Dialog with a single OK button; its null listener means a tap only dismisses it.
     */
    private void showMessageOK(String title, String message){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean r;

        // The Up arrow closes the screen; the return value is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                r = super.onOptionsItemSelected(item);
                break;
            default:
                r = super.onOptionsItemSelected(item);
        }

        return r;
    }
}
