/*
 * Shows an intro screen whose button opens PerkvilleRegistrationActivity and closes this one, and
 * whose up arrow simply closes it.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class PerkvilleWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perkville_welcome);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppCompatButton perkvilleBtn = findViewById(R.id.perkvilleBtn);

        perkvilleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PerkvilleWelcomeActivity.this,PerkvilleRegistrationActivity.class);
                startActivity(i);
                // Finishing here means Back from the registration screen skips this intro.
                finish();
            }
        });

    }

    /**
     * Event fired when clicked on the arrow in toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen; the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
