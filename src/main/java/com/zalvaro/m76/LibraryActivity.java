package com.zalvaro.m76;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalvaro.m76.adapters.LibraryListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.VideoJSON;
import com.zalvaro.m76.classes.LibraryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The club's video library, grouped under headers; a video opens its url.
 */
public class LibraryActivity extends AppCompatActivity implements LibraryListAdapter.ItemClickListener {

    private View mView;
    private TextView mNoData;
    private RecyclerView.Adapter mAdapter;
    private ArrayList<LibraryItem> libraryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_library);

        mView = findViewById(R.id.mainView);
        mNoData = (TextView) findViewById(R.id.noData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LibraryListAdapter(libraryList, this, this);
        recyclerView.setAdapter(mAdapter);

        Api.Data().getVideos(((MyApp) getApplication()).getAppId(), new Callback<ArrayList<VideoJSON>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoJSON>> call, Response<ArrayList<VideoJSON>> response) {
                if (response.code() == 200) {
                    // Groups keep the order in which the server first names them.
                    Map<String, ArrayList<LibraryItem>> groups = new LinkedHashMap<>();
                    for (VideoJSON video : response.body()) {
                        if (!groups.containsKey(video.getGroup())) {
                            groups.put(video.getGroup(), new ArrayList<LibraryItem>());
                        }
                        groups.get(video.getGroup()).add(new LibraryItem(false, video.getName(), video.getUrl()));
                    }
                    libraryList.clear();
                    for (Map.Entry<String, ArrayList<LibraryItem>> entry : groups.entrySet()) {
                        libraryList.add(new LibraryItem(true, entry.getKey(), null));
                        libraryList.addAll(entry.getValue());
                    }
                    mNoData.setVisibility(libraryList.isEmpty() ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VideoJSON>> call, Throwable t) {
                t.printStackTrace();
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(R.string.no_internet);
            }
        });
    }

    @Override
    public void onItemClicked(LibraryItem item) {
        if (!item.isHeader()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
