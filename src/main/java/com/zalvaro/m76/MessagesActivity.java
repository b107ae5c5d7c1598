package com.zalvaro.m76;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaro.m76.adapters.MessagesListAdapter;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.api.models.MessageJSON;
import com.zalvaro.m76.api.models.response.ResponseJSON;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's messages from their trainer: one can be edited, and a new one sent to the trainer.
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

        loadMessages();
    }

    private void loadMessages() {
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

    /**
     * A message's text can be edited and saved back.
     */
    @Override
    public void onItemClicked(final MessageJSON item) {
        final EditText text = new EditText(this);
        text.setText(item.getMessage());
        new AlertDialog.Builder(this)
                .setTitle(item.getSubject())
                .setView(text)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Api.Data().updateMessage(item.getId(), text.getText().toString(), reloadCallback());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A new message, with its subject, to the trainer who wrote to the member.
     */
    private void newMessage() {
        if (messagesList.isEmpty()) {
            Snackbar.make(mView, R.string.no_data, Snackbar.LENGTH_LONG).show();
            return;
        }
        final int trainerId = messagesList.get(0).getTrainerId();
        final EditText subject = new EditText(this);
        subject.setHint(R.string.message_subject);
        final EditText message = new EditText(this);
        message.setHint(R.string.message_text);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(subject);
        fields.addView(message);
        new AlertDialog.Builder(this)
                .setTitle(R.string.message_new)
                .setView(fields)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Api.Data().sendMessages(trainerId, Settings.getInstance(MessagesActivity.this).getUser().getId(),
                                subject.getText().toString(), message.getText().toString(), reloadCallback());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private Callback<ResponseJSON> reloadCallback() {
        return new Callback<ResponseJSON>() {
            @Override
            public void onResponse(Call<ResponseJSON> call, Response<ResponseJSON> response) {
                if (response.code() == 200) {
                    loadMessages();
                } else {
                    Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseJSON> call, Throwable t) {
                t.printStackTrace();
                Snackbar.make(mView, R.string.system_error_message, Snackbar.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_menu_message_new) {
            newMessage();
        }
        return super.onOptionsItemSelected(item);
    }
}
