/*
 * Shows the reimbursement screen, whose button opens ReimbursSaveActivity, and closes itself from
 * the toolbar's up arrow.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ReimbursActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow plus the home button make android.R.id.home reach onOptionsItemSelected,
        // which calls finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        AppCompatButton reimbursBtn = (AppCompatButton) findViewById(R.id.reimbursBtn);
        reimbursBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen is stacked on top without finishing this one, so Back returns
                // here.
                Intent i = new Intent(ReimbursActivity.this, ReimbursSaveActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
