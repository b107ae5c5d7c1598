/*
 * Edits the user's health insurance provider and membership number. onCreate reads the cached
 * profile from Settings, fills in the number field and checks the radio button that matches its
 * health id. A listener then keeps provider in step with the selection. The toolbar save item
 * calls save, which posts health_id and health_member_id and shows a spinner in that menu item
 * until a reply arrives. On success, save fetches the profile again so the cached copy carries the
 * new values.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;
import com.zalvaro.m76.classes.AppProfile;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReimbursSaveActivity extends AppCompatActivity {

    private View view;
    private Menu mMenu;
    private com.zalvaro.m76.classes.AppProfile appProfile;

    /**
     * Provider code sent as health_id; the two radio buttons map to 0 and 1.
     */
    private int provider = 0;

    private SegmentedGroup reimbursSegmented;


    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburs_save);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        view = findViewById(R.id.mainView);
        appProfile = ((MyApp) getApplication()).getAppProfile();

        UserJSON profile = Settings.getInstance(this).getUser();

        editText = (EditText) findViewById(R.id.reimbursHealthMembership);
        reimbursSegmented = (SegmentedGroup) findViewById(R.id.reimbursSegmented);

        // A health id other than 0 or 1 checks no button, and provider keeps that value until the
        // user picks one.
        provider = profile.getHealthId();

        editText.setText(String.valueOf(profile.getHealthMemberId()));

        switch (provider) {
            case 0:
                RadioButton reimbursHo365 = (RadioButton) findViewById(R.id.reimbursHo365);
                reimbursHo365.setChecked(true);
                break;
            case 1:
                RadioButton reimbursOptumHealth = (RadioButton) findViewById(R.id.reimbursOptumHealth);
                reimbursOptumHealth.setChecked(true);
                break;
        }

        // Only these two button ids change provider; any other id leaves it as it was.
        reimbursSegmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.reimbursHo365:
                        provider = 0;
                        break;
                    case R.id.reimbursOptumHealth:
                        provider = 1;
                        break;
                }
            }
        });

    }

    private void save() {

        // Needs mMenu from onCreateOptionsMenu; the first menu item's view becomes a spinner, and
        // each callback sets it back to null.
        mMenu.getItem(0).setActionView(R.layout.toolbat_circle_preloader);

        String token = ((MyApp) getApplication()).getToken();

        final HashMap<String, String> params = new HashMap();

        params.put("health_id", String.valueOf(provider));
        // Sent as the field's raw text, e.g. "12345".
        params.put("health_member_id", editText.getText().toString());

        Log.i("INSURANCE", "health_id: " + String.valueOf(provider));
        Log.i("INSURANCE", "health_member_id: " + editText.getText().toString());

        Api.DataWeb(token).saveInsurance(params, new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                mMenu.getItem(0).setActionView(null);
                if (response.code() != 200) {
                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                } else {
                    // The success snackbar shows at once, without waiting for this refresh; a
                    // failed refresh shows the error snackbar afterwards.
                    updateProfile(token);

                    Snackbar.make(view, R.string.reimburs_health_membership_saved, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                t.printStackTrace();
                mMenu.getItem(0).setActionView(null);
                Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Keeps Settings in step with the server, so screens that read the cached user, including this
     * one on its next launch, see the saved insurance.
     */
    private void updateProfile(String token) {
        Api.User().getProfile(token, new Callback<UserJSON>() {
            @Override
            public void onResponse(Call<UserJSON> call, Response<UserJSON> response) {
                if (response.code() == 200) {
                    UserJSON profile = response.body();
                    com.zalvaro.m76.Settings.getInstance(getBaseContext()).saveUser(profile);
                } else {
                    Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserJSON> call, Throwable t) {
                t.printStackTrace();
                Snackbar.make(view, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reimburs_save, menu);
        // Kept so that save and its callbacks can swap the save item's action view.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            // Tapping the save item starts save; the outcome is reported by the callbacks, not by
            // this method's return value.
            case R.id.action_menu_reimburs_save:
                save();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
