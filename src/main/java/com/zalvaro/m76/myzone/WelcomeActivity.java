/*
 * Shows the introductory screen with the logo and a sign-up button. The button opens
 * RegistrationActivity and finishes this screen, so pressing back on the form does not come back
 * here. The home arrow simply closes the screen.
 */
package com.zalvaro.m76.myzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.utils.Helpers;

public class WelcomeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zone_welcome);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppCompatButton signupBtn = (AppCompatButton)findViewById(R.id.signupBtn);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WelcomeActivity.this, RegistrationActivity.class);
                startActivity(i);
                finish();
            }
        });

        ImageView logo = (ImageView)findViewById(R.id.imageView);
        // The logo is decoded through Helpers with a requested size of 200 by 200, rather than
        // letting the view load the full resource.
        logo.setImageBitmap(Helpers.decodeSampledBitmapFromResource(getResources(), R.drawable.myzonelogo, 200, 200));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
}
