/*
 * Collects the user's belt id and registers it with the server. Saving starts from the toolbar
 * menu item, which calls saveCredentials. That method rejects a blank field, shows a spinner in
 * place of the menu item, and posts the id along with the app token. On a 200 answer the id is
 * stored in Settings, where DashboardActivity reads it as the belt id, and the dashboard replaces
 * this screen.
 */
package com.zalvaro.m76.myzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.zalvaro.m76.MyApp;
import com.zalvaro.m76.R;
import com.zalvaro.m76.Settings;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.AppProfile;

import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationActivity extends AppCompatActivity {

    private static final String TAG = "RegistrationActivity";

    private AppProfile appProfile;
    private MyApp mApp;
    private TextInputLayout mBeltIdInput;
    private EditText mBeltId;
    private Menu mMenu;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zone_registration);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mApp  = (MyApp) getApplication();
        appProfile = mApp.getAppProfile();
        view = findViewById(R.id.mainView);
        mBeltIdInput = (TextInputLayout) findViewById(R.id.myZoneInputLayoutUserName);
        mBeltId = (EditText) findViewById(R.id.beltId);


    }

    /**
     * mMenu is assigned in onCreateOptionsMenu, and this method is only reached from a menu item,
     * so the menu exists by then. The blank check uses the trimmed text, but the text as typed is
     * what gets sent and stored.
     */
    private void saveCredentials(){
        final String zoneId = mBeltId.getText().toString();
        boolean error = false;
        if (zoneId.trim().length() == 0) {
            showInputError(mBeltIdInput, getString(R.string.myzone_required_field));
            error = true;
        } else {
            hideInputError(mBeltIdInput);
        }

        if (!error) {
            // The first menu item shows a spinner while the request is in flight. Every callback
            // path sets the action view back to null to restore the normal item.
            mMenu.getItem(0).setActionView(R.layout.toolbat_circle_preloader);
            HashMap<String, String> params = new HashMap<String, String>();
            // The id travels under the form key myzone_id.
            params.put("myzone_id", zoneId);
            Api.DataWeb(mApp.getToken()).saveMyZone(params, new Callback<ResponseJSON>() {
                @Override
                public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                    if (response.code() == HttpsURLConnection.HTTP_OK) {

                        // The id is stored only after the server answers 200, so a failed save
                        // never writes to Settings.
                        Settings.getInstance(RegistrationActivity.this.getBaseContext()).saveMyZoneToken(zoneId);
                        Intent i = new Intent(RegistrationActivity.this, DashboardActivity.class);
                        startActivity(i);
                        // Finishing removes the form from the back stack, so pressing back on the
                        // dashboard does not return here.
                        finish();

                    } else {

                        Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                    }
                    mMenu.getItem(0).setActionView(null);
                }

                @Override
                public void onFailure(Call<ResponseJSON> call, Throwable t) {
                    t.printStackTrace();
                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                    mMenu.getItem(0).setActionView(null);
                }
            });
        }
    }

    private void showInputError(TextInputLayout view, String msg){
        view.setErrorEnabled(true);
        view.setError(msg);
    }

    /**
     * Clears a message left by an earlier blank submission once the field has a value.
     */
    private void hideInputError(TextInputLayout view){
        view.setErrorEnabled(false);
        view.setError("");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myzone_save, menu);
        // Kept so saveCredentials can swap the first item's view while saving.
        this.mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.action_menu_myzone_save:
                saveCredentials();
                return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }
}
