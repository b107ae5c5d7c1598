/*
 * Screen with one button that opens BrowserActivity without extras. The Up arrow in the action bar
 * closes it.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;

public class DoctorActivity extends AppCompatActivity {

    private AppCompatButton mRequestDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        // Uses the action bar supplied by the theme; no Toolbar is set here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRequestDoctor = (AppCompatButton)findViewById(R.id.doctorRequest);
        mRequestDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No URL or other extra is passed, so BrowserActivity decides what to load.
                Intent browser = new Intent(DoctorActivity.this, BrowserActivity.class);
                startActivity(browser);
            }
        });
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
