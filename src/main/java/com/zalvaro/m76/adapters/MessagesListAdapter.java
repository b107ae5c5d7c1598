/*
 * Lists messages in a RecyclerView, one row per message showing the sender's name, the subject,
 * the body, a one-letter initial and the creation time. A tap reports the row's message to a
 * weakly held listener. Binding reads each message's fields directly, so a missing or empty sender
 * name fails inside onBindViewHolder, not when the list is handed over.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.MessageJSON;
import com.zalvaro.m76.utils.Helpers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MessagesListAdapter extends RecyclerView.Adapter<MessagesListAdapter.ItemViewHolder> {
    private static final String TAG = "PoolsListAdapter";

    private ArrayList<MessageJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public MessagesListAdapter(ArrayList<MessageJSON> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public MessagesListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_message_item, parent, false);

        return new MessagesListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MessagesListAdapter.ItemViewHolder holder, int position) {
        MessageJSON item = mItems.get(position);

        holder.item = item;

        // The first and last names are lower-cased and joined with a space, and the result goes to
        // Helpers.capitalize with a space as its separator argument. A null first or last name
        // throws NullPointerException here.
        holder.msgUsername.setText(Helpers.capitalize(item.getFname().toLowerCase()+" "+item.getLname().toLowerCase() , ' '));
        holder.msgSubject.setText(String.valueOf(item.getSubject()));
        holder.msgMessage.setText(String.valueOf(item.getMessage()));
        // The initial is the first character of the raw first name, upper-cased. An empty first
        // name throws StringIndexOutOfBoundsException.
        holder.msgCapitalLetter.setText(item.getFname().substring(0,1).toUpperCase());
        // Format the creation date for display
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMMM hh:mm aa", Locale.US);
        // Locale.US fixes English month names and AM/PM markers whatever the device locale.
        // Because hh is a 12-hour clock, a time of 15:07 shows as "03:07 PM", and both noon and
        // midnight show as 12.
        holder.msgDate.setText(String.valueOf(dateTimeFormat.format(item.getCreatedAt())));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(MessageJSON item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView msgUsername, msgSubject, msgMessage, msgDate, msgCapitalLetter;
        public MessageJSON item;

        public ItemViewHolder(View v) {
            super(v);
            msgUsername = (TextView) v.findViewById(R.id.msgUsername);
            msgSubject = (TextView) v.findViewById(R.id.msgSubject);
            msgMessage = (TextView) v.findViewById(R.id.msgMessage);
            msgDate = (TextView) v.findViewById(R.id.msgDate);
            msgCapitalLetter = (TextView) v.findViewById(R.id.msgCapitalLetter);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null once the listener has been collected, and the click is then
            // ignored.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }
    }
}
