package com.zalvaro.m76;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvaro.m76.adapters.MessagesListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.MessageJSON;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's messages from their trainer.
 */
public class MessagesActivity extends AppCompatActivity implements MessagesListAdapter.ItemClickListener {

    private View mView;
    private TextView mNoData;
    private RecyclerView.Adapter mAdapter;
    private ArrayList<MessageJSON> messagesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mView = findViewById(R.id.mainView);
        mNoData = (TextView) findViewById(R.id.noData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessagesListAdapter(messagesList, this, this);
        recyclerView.setAdapter(mAdapter);

        Api.Data().getMessages(Settings.getInstance(this).getUser().getId(), new Callback<ArrayList<MessageJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<MessageJSON>> call, Response<ArrayList<MessageJSON>> response) {
                if (response.code() == 200) {
                    messagesList.clear();
                    messagesList.addAll(response.body());
                    mNoData.setVisibility(messagesList.isEmpty() ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MessageJSON>> call, Throwable t) {
                t.printStackTrace();
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    @Override
    public void onItemClicked(MessageJSON item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
