/*
 * Runs the sign-in screen. A welcome panel gives way to a form, and its first name, last name and
 * account values, or fixed guest values, go through login(). login() checks the inputs locally,
 * then chains two asynchronous requests: one for a token, then one for the user profile using that
 * token, saving each result through Settings. On success it returns RESULT_OK to the caller and
 * closes; server field errors appear under the matching input, and other failures go to a toast
 * through the shared errorMessage field. showPreloader() swaps the buttons for a spinner while a
 * request is outstanding.
 */
package com.zalvaro.m76;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.api.models.response.ResponseErrorJSON;
import com.zalvaro.m76.api.models.response.ResponseLoginJSON;
import com.zalvaro.m76.beacon.GymFarmLib;
import com.zalvaro.m76.classes.AppProfile;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private TextView firstNameText, lastNameText, accountText, passwordText, emailText;

    private TextInputLayout mILFirstName, mILLastName, mILAccount, mILEmail;

    private AppCompatButton loginBtn, guestBtn, mWelcomeBtn;

    private ProgressBar progressBar;

    /**
     * Taken from the application in onCreate; when it is null, login() sends no request at all and
     * only shows a toast.
     */
    private AppProfile appProfile;

    /**
     * Filled just before showErrorMessage() is called, which shows it and then resets it to empty.
     */
    private String errorMessage = "";
    /**
     * Reset at the start of every login() call and set by any failed field check, so a failure
     * from an earlier attempt never blocks a new one.
     */
    private boolean isError = false;

    private LinearLayout mLoginContainer,mWelcomeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        appProfile = ((MyApp) getApplication()).getAppProfile();

        ImageView mBackgroundImage = (ImageView)findViewById(R.id.backgroundImageView);

        mLoginContainer = (LinearLayout) findViewById(R.id.loginContainer);
        mWelcomeContainer = (LinearLayout) findViewById(R.id.loginWelcomeContainer);
        loginBtn = (AppCompatButton) findViewById(R.id.loginBtn);
        guestBtn = (AppCompatButton) findViewById(R.id.guestBtn);
        mWelcomeBtn = (AppCompatButton) findViewById(R.id.login_get_started);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        firstNameText = (TextView) findViewById(R.id.loginFirstName);
        lastNameText = (TextView) findViewById(R.id.loginLastName);
        accountText = (TextView) findViewById(R.id.loginAccount);
        mILFirstName = (TextInputLayout) findViewById(R.id.loginInputLayoutFirstName);
        mILLastName = (TextInputLayout) findViewById(R.id.loginInputLayoutLastName);
        mILAccount = (TextInputLayout) findViewById(R.id.loginInputLayoutAccount);

        // The welcome panel and the login form share the screen; this button hides the first and
        // shows the second.
        mWelcomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWelcomeContainer.setVisibility(View.GONE);
                mLoginContainer.setVisibility(View.VISIBLE);
            }
        });

        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest sign-in runs through the same checks and the same request as the form,
                // using fixed values that pass those checks.
                login("Guest","Member","11101101");
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The untrimmed text is passed on; trimming is used only inside the checks in
                // login(), so the server receives exactly what was typed.
                String firstName    = firstNameText.getText().toString();
                String lastName     = lastNameText.getText().toString();
                String account      = accountText.getText().toString();

                login(firstName,lastName,account);
            }
        });
        mBackgroundImage.setBackgroundColor(Color.parseColor("#ffffff"));

    }

    /**
     * Validates the three values and shows or clears an error under each input; only when all
     * three pass does it start the token request, whose results arrive later in the callbacks
     * below.
     */
    private void login(String firstName, String lastName, String account) {

        // Without a profile there is no application ID to send, so the user only sees an
        // invalid-configuration toast.
        if (appProfile == null) {
            Toast.makeText(LoginActivity.this, R.string.invalid_configuration, Toast.LENGTH_SHORT).show();
        } else {


            isError = false;

            // Each check runs whatever the others found, so every bad field is marked in one pass
            // rather than only the first one.
            if (firstName.trim().isEmpty()) {
                showInputError(mILFirstName, getString(R.string.login_fname_required));
                isError = true;
            }   else {
                hideInputError(mILFirstName);
            }

            if ( lastName.trim().isEmpty()) {
                showInputError(mILLastName, getString(R.string.login_lname_required));
                isError = true;
            }   else {
                hideInputError(mILLastName);
            }

            // The account needs at least four characters after trimming; for example " 123 " trims
            // to "123", which has length 3 and is rejected, while "1234" passes.
            if (account.trim().length() < 4) {
                showInputError(mILAccount, getString(R.string.login_account_length));
                isError = true;
            }   else {
                hideInputError(mILAccount);
            }

            if (!isError) {

                // Hides both buttons until a callback hides the spinner again, so no second
                // request can be started from them in the meantime.
                showPreloader(true);

                Api.User().login(firstName, lastName, account, appProfile.getApplicationID(), new Callback<ResponseLoginJSON>() {

                    @Override
                    public void onResponse(Call<ResponseLoginJSON> call, Response<ResponseLoginJSON> response) {

                        // Only HTTP 200 counts as success; any other code is read as an error body
                        // in the else branch.
                        if (response.code() == 200) {
                            String token = response.body().getToken();

                            Log.i(TAG, "token received");

                            // The token is saved first and then passed straight to the profile
                            // request; the screen only closes once that second request also
                            // succeeds.
                            Settings.getInstance(getBaseContext()).saveToken(token);

                            Api.User().getProfile(token, new Callback<UserJSON>() {

                                @Override
                                public void onResponse(Call<UserJSON> call, Response<UserJSON> response) {

                                    // Hidden in every outcome of the profile call, because each
                                    // path ends either by finishing the screen or by showing a
                                    // toast.
                                    showPreloader(false);

                                    if (response.code() == 200) {
                                        UserJSON user = response.body();

                                        Settings.getInstance(getBaseContext()).saveUser(user);

                                        ((MyApp) getApplication()).loadMemberSessions();
                                        // The user saved just above is read back to build the
                                        // name, with first and last name joined without a space,
                                        // so "Ann" and "Lee" give "AnnLee". An IOException here is
                                        // only printed, so sign-in still completes.
                                        try {
                                            String userName = Settings.getInstance(getBaseContext()).getUser().getFirstName() + Settings.getInstance(getBaseContext()).getUser().getLastName();
                                            GymFarmLib.getInstance().postUserInformation(GymFarmLib.getInstance().userID, userName, Settings.getInstance(getBaseContext()).getUser().getEmail());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The caller sees RESULT_OK only after both the token and
                                        // the profile have been fetched and saved.
                                        setResult(RESULT_OK);
                                        finish();


                                    }   else {

                                        // A profile reply other than 200 leaves the token saved
                                        // but keeps the screen open and shows a toast.
                                        errorMessage = getString(R.string.login_failed_login);
                                        showErrorMessage();

                                    }
                                }

                                @Override
                                public void onFailure(Call<UserJSON> call, Throwable t) {

                                    t.printStackTrace();
                                    showPreloader(false);
                                    errorMessage = getString(R.string.login_failed_signin);
                                    showErrorMessage();

                                }
                            });

                        }   else {

                            // Brings the buttons back so the user can correct the fields and try
                            // again.
                            showPreloader(false);

                            try {

                                // The error body is read once as a string, logged and then parsed.
                                // A read or parse failure, or a null result, falls through to the
                                // catch below and produces a generic toast.
                                String errorStr = response.errorBody().string();
                                Log.e(TAG, "Error: " + errorStr);
                                ResponseErrorJSON result = Api.getError(errorStr, ResponseErrorJSON.class);
                                // Field errors take priority over a code. For each of first_name,
                                // last_name and memnum that is present, its first message goes
                                // under the matching input; other keys are ignored.
                                if (result.getErrors() != null) {
                                    if (result.getErrors().containsKey("first_name")) {
                                        String errorMsg = result.getErrors().get("first_name").get(0);
                                        showInputError(mILFirstName, errorMsg);
                                    }

                                    if (result.getErrors().containsKey("last_name")) {
                                        String errorMsg = result.getErrors().get("last_name").get(0);
                                        showInputError(mILLastName, errorMsg);
                                    }

                                    if (result.getErrors().containsKey("memnum")) {
                                        String errorMsg = result.getErrors().get("memnum").get(0);
                                        showInputError(mILAccount, errorMsg);
                                    }

                                }   else if (result.getCode() != null) {

                                    // Only "user_not_found" is mapped, to an account error; any
                                    // other code leaves the restored buttons with no message.
                                    switch (result.getCode()) {

                                        case "user_not_found":

                                            showInputError(mILAccount, getString(R.string.login_user_not_found));

                                            break;

                                    }

                                }

                            }   catch (Exception e) {

                                e.printStackTrace();

                                errorMessage = getString(R.string.login_failed_signin);

                                showErrorMessage();

                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseLoginJSON> call, Throwable t) {

                        t.printStackTrace();

                        // This is a network failure of the token request; showErrorMessage() also
                        // hides the spinner.
                        errorMessage = getString(R.string.login_failed_signin);

                        showErrorMessage();

                    }
                });

            }

        }

    }

    /**
     * Hides the spinner, shows errorMessage as a long toast and then clears it, so each message is
     * shown only once.
     */
    private void showErrorMessage() {

        showPreloader(false);

        Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG)
                .show();

        errorMessage = "";

    }


    private void showInputError(TextInputLayout view, String msg) {
        view.setErrorEnabled(true);
        view.setError(msg);
    }

    private void hideInputError(TextInputLayout view) {
        // Turns the error state off and blanks the text, so no stale message stays under the
        // field.
        view.setErrorEnabled(false);
        view.setError("");
    }

    private void showPreloader(boolean state) {
        if (state) {
            progressBar.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            guestBtn.setVisibility(View.GONE);
        }   else {
            progressBar.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            guestBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of Back (repeat count 0) cancels the screen with RESULT_CANCELED
        // and consumes the event; auto-repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

}
