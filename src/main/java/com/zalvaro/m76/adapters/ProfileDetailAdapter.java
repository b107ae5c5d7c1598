/*
 * Shows profile fields as title and value pairs in a RecyclerView, one inflated row per entry in
 * the caller's list. A tapped row's entry is passed to a listener held through a weak reference.
 * The list is stored as given, so changes to it appear only once RecyclerView is notified and
 * rebinds.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.ProfileItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileDetailAdapter extends RecyclerView.Adapter<ProfileDetailAdapter.ItemViewHolder> {
    private static final String TAG = "ProfileDetailAdapter";

    private ArrayList<ProfileItem> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public ProfileDetailAdapter(ArrayList<ProfileItem> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public ProfileDetailAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_profile_item, parent, false);

        return new ProfileDetailAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProfileDetailAdapter.ItemViewHolder holder, int position) {
        ProfileItem item = mItems.get(position);

        // Stored for onClick. Rebinding a reused holder replaces it with the entry the row now
        // shows.
        holder.item = item;

        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        /**
         * Receives the entry bound to the tapped row; the row's index is not passed.
         */
        void onItemClicked(ProfileItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, value;
        public ProfileItem item;

        public ItemViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.profileTitle);
            value = (TextView) v.findViewById(R.id.profileValue);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null after the listener is collected, and the click is then dropped.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }
    }
}
