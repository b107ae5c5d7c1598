/*
 * Sends a referral for the email typed by the user, together with three URLs passed in through
 * intent extras. sendEmail checks the address first, swaps the send button for a spinner and posts
 * the form with the stored token as a Bearer header. On a 200 reply, a dialog is shown only if the
 * body has "transaction_id". Otherwise the error body is searched for a first "__all__" message,
 * and a generic snackbar is used when that cannot be read.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.utils.Helpers;
import com.zalvaro.m76.utils.Validation;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerkvilleReferActivity extends AppCompatActivity {


    /**
     * Copied unchanged from the intent extras "business", "location" and "referral_from_user",
     * then sent back under the same keys.
     */
    private String businessUrl, locationUrl, meUrl;

    // UI references.
    private View mView;
    private AppCompatButton mSendBtn;
    private TextInputLayout mEmailInputLayoutFriend;
    private EditText mEmail;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perkville_friends);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mView = findViewById(R.id.mainView);

        mSendBtn = findViewById(R.id.perkFriendSendBtn);
        mEmailInputLayoutFriend = findViewById(R.id.emailInputLayoutFriend);
        mEmail = findViewById(R.id.perkFriendEmail);
        mProgressBar =  findViewById(R.id.progressBar);


        businessUrl = getIntent().getStringExtra("business");
        locationUrl = getIntent().getStringExtra("location");
        meUrl = getIntent().getStringExtra("referral_from_user");

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
    }

    /**
     * Hides the send button while a request is in flight so that a second tap cannot start a
     * duplicate referral.
     */
    private void showProgressBar( boolean status ){
        if( status ){
            mSendBtn.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mSendBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the address, then posts it with the stored extras and reports the outcome in a
     * dialog or snackbar.
     */
    private void sendEmail(){

        // Validation.email gates the whole request; an invalid address never reaches the network.
        if( Validation.email(mEmail.getText().toString())) {

            showProgressBar(true);

            Helpers.hideInputError(mEmailInputLayoutFriend);

            // The token is read on each send, so a token saved after this screen opened is still
            // used.
            String perkToken = Settings.getInstance(this).getPerkvilleToken();
            String bearerToken = "Bearer " + perkToken;

            // The form has four keys: the three extras as received, plus the typed address as
            // "referral_to_email".
            HashMap<String, String> data = new HashMap<>();
            data.put("business", businessUrl);
            data.put("location",locationUrl);
            data.put("referral_from_user", meUrl);
            data.put("referral_to_email", mEmail.getText().toString());

            Api.Perkville(false).sendRefer(bearerToken, data, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    showProgressBar(false);

                    // The spinner is already hidden above. A 200 body without "transaction_id", or
                    // one that fails to parse, shows nothing further.
                    if( response.code() == 200 ){
                        try {
                            String body = response.body().string();
                            JSONObject jsonObj = new JSONObject(body);
                            if( jsonObj.has("transaction_id")){
                                String msg = getString(R.string.perk_referr_msg);
                                showMessageOK("Perkville",msg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }else{
                        try {
                            // The error text comes from errorBody(), because body() holds no
                            // content for non-2xx replies in Retrofit.
                            String body = response.errorBody().string();
                            JSONObject jsonObj = new JSONObject(body);

                            if( jsonObj.has("errors")){
                                // When "errors" exists but has no "__all__" entry, no message is
                                // shown. Only when "errors" is absent does the generic snackbar
                                // appear.
                                if( jsonObj.getJSONObject("errors").has("__all__")){

                                    JSONArray errorData = jsonObj.getJSONObject("errors").getJSONArray("__all__");
                                    // Only the first entry's "message" is shown. An empty array
                                    // throws, and the catch below shows the generic snackbar.
                                    String errorMessage = errorData.getJSONObject(0).getString("message");

                                    showMessageOK("Perkville",errorMessage);
                                }
                            }else{
                                Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                            }

                            Log.i("------","--");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network or conversion failure restores the button and shows the generic
                    // error.
                    showProgressBar(false);
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            });
        }else{
            // Marks the email field with the invalid-address text. The progress call that follows
            // keeps the button visible and the spinner hidden.
            Helpers.showInputError( mEmailInputLayoutFriend,getString(R.string.perk_referr_invalid_email));
            showProgressBar(false);
        }
    }



    /**
     * Event fired when clicked on the arrow in toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Same up-arrow handling as the other screens: finish, then defer to the superclass.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a dialog whose only button, OK, closes it.
     */
    private void showMessageOK(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
