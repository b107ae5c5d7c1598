/*
 * Signs the user in by exchanging a user name and password for an access token. On creation,
 * getKeys loads this app's provider credentials and keeps the one named "perkville" in credential.
 * The toolbar save action calls saveCredentials, which needs that credential and mMenu to be set.
 * It validates both fields and sends them with a Basic header built from the credential's client
 * id and secret. A 200 reply containing "access_token" saves the token, opens
 * PerkvilleDashboardActivity and closes this screen; other replies only show an error.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.ProviderCredentialJSON;
import com.zalvaro.m76.classes.AppProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerkvilleRegistrationActivity extends AppCompatActivity {
    private static final String TAG = "PerkvilleRegistration";

    /**
     * Application object cast to MyApp; it supplies the profile whose application ID selects the
     * credentials.
     */
    private MyApp mApp;
    private AppProfile appProfile;
    private View view;
    private TextInputLayout mUserNameInput, mPwdInput;
    private EditText mUserName, mPwd;
    /**
     * Saved in onCreateOptionsMenu; item 0 gets the preloader action view while the login call
     * runs.
     */
    private Menu mMenu;

    /**
     * Stays null until getKeys succeeds. If the list holds several items named "perkville", the
     * last one wins.
     */
    ProviderCredentialJSON credential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perkville_registration);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        mApp = (MyApp) getApplication();
        appProfile = mApp.getAppProfile();

        // main view (back for snackbar)
        view = findViewById(R.id.mainView);

        mUserNameInput = findViewById(R.id.perkvilleInputLayoutUserName);
        mPwdInput = findViewById(R.id.perkvilleInputLayoutPwd);

        mUserName = findViewById(R.id.perkvilleUserName);
        mPwd = findViewById(R.id.perkvillePwd);


        // Credentials are fetched as soon as the screen opens. Pressing save before this call
        // returns leads to the "Credentials data is empty" branch.
        getKeys();
    }

    private void getKeys(){

        Api.Data().getProviderCredentials(appProfile.getApplicationID(), new Callback<ArrayList<ProviderCredentialJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<ProviderCredentialJSON>> call, Response<ArrayList<ProviderCredentialJSON>> response) {
                if( response.code() == 200 ){
                    for( ProviderCredentialJSON item : response.body() ){
                        // The name match is exact and case-sensitive.
                        if( item.getName().equals("perkville") ){
                            credential = item;
                        }
                    }
                }else{
                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ProviderCredentialJSON>> call, Throwable t) {
                t.printStackTrace();
                Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks that credentials are loaded and both fields are filled, then performs the login
     * exchange.
     */
    private void saveCredentials(){

        // provider keys are loaded
        if( credential != null ) {

            // Both fields are always checked, so both errors can show at once instead of stopping
            // at the first.
            boolean isError = false;

            // The trimmed text must have at least 3 characters; for example "  ab " trims to "ab"
            // and fails.
            if( mUserName.getText().toString().trim().length() < 3 ){
                showInputError(mUserNameInput,getString(R.string.perk_validation_user_name));
                isError = true;
            }else{
                hideInputError(mUserNameInput);
            }

            if( mPwd.getText().toString().trim().length() < 3 ){
                showInputError(mPwdInput,getString(R.string.perk_validation_password));
                isError = true;
            }else{
                hideInputError(mPwdInput);
            }

            if( !isError ){

                // Puts a spinner on the save item until a callback or the catch below clears it.
                mMenu.getItem(0).setActionView(R.layout.toolbat_circle_preloader);

                // The values are sent untrimmed, so surrounding spaces reach the server even
                // though validation ignored them.
                String perkUserName = mUserName.getText().toString();
                String perkPwd = mPwd.getText().toString();

                String clientID = credential.getClientId();
                String clientSecret = credential.getClientSecret();

                try {
                    String userPasswordData = clientID + ":" + clientSecret;

                    // Base64.DEFAULT inserts line breaks into its output, including one at the
                    // end.
                    String encodeBase64 = Base64.encodeToString(userPasswordData.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT );

                    // Removing the line breaks keeps the header on a single line, in the form
                    // "Basic " plus the encoded "id:secret".
                    String authToken = "Basic "+encodeBase64.replace("\n", "");


                    // The user name and password go both in this map and as separate arguments to
                    // login.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("perkville_id",perkUserName);
                    data.put("perkville_password",perkPwd);

                    Api.Perkville(true).login(authToken,data, perkUserName, perkPwd, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Clears the spinner before any branch so the save item is usable
                            // again.
                            mMenu.getItem(0).setActionView(null);

                            if( response.code() == 200 ){
                                try {
                                    String body = response.body().string();
                                    JSONObject jsonObj = new JSONObject(body);
                                    // A 200 reply without "access_token" is only logged; the user
                                    // stays on this screen with no message.
                                    if( jsonObj.has("access_token")) {
                                        String perkvilleToken = jsonObj.getString("access_token");

                                        // The token is saved before navigating, because the redeem
                                        // and refer screens read it from Settings.
                                        Settings.getInstance(PerkvilleRegistrationActivity.this).savePerkvilleToken(perkvilleToken);

                                        Intent i = new Intent(PerkvilleRegistrationActivity.this, PerkvilleDashboardActivity.class);
                                        startActivity(i);
                                        // finish removes this screen from the back stack, so Back
                                        // from the dashboard does not return to the login form.
                                        finish();
                                    }else{
                                        Log.e(TAG,"not found access_token");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                                }
                            }else if( response.code() == 400  ){
                                Snackbar.make(view, R.string.perk_error_user_name, Snackbar.LENGTH_LONG).show();
                            }else{
                                Snackbar.make(view,R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            mMenu.getItem(0).setActionView(null);
                            Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                        }
                    });

                } catch (Exception ex) {

                    // Catches failures while building the header or the request. The spinner is
                    // cleared here because no callback will run.
                    ex.printStackTrace();

                    mMenu.getItem(0).setActionView(null);
                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }




            }

        }else{
            // Reached when getKeys has not finished, has failed, or found no matching item.
            Log.e(TAG,"Credentials data is empty");
            Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Turns on the layout's error state and shows the given text under the field.
     */
    private void showInputError(TextInputLayout view,String msg ){
        view.setErrorEnabled(true);
        view.setError(msg);
    }

    /**
     * Turns off the error state and clears the text, so an earlier validation error disappears
     * once the field is corrected.
     */
    private void hideInputError(TextInputLayout view ){
        view.setErrorEnabled(false);
        view.setError("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reimburs_save, menu);
        // Kept for saveCredentials, which changes item 0's action view.
        this.mMenu = menu;
        return true;
    }

    /**
     * Event fired when clicked on the arrow in toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            // The save action runs saveCredentials and then defers to the superclass like the
            // other items.
            case R.id.action_menu_reimburs_save: {
                saveCredentials();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
