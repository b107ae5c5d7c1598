/*
 * Lists club session buckets in a RecyclerView, one row per POSBucketsJSON, showing its name and
 * price. Every row is inflated from a single layout and bound by position from the caller's list.
 * A tap passes the row's bucket to an ItemClickListener held through a weak reference, so taps are
 * ignored once that listener has been collected.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.POSBucketsJSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClubSessionListAdapter extends RecyclerView.Adapter<ClubSessionListAdapter.ItemViewHolder>{
    private static final String TAG = "ClubSessionListAdapter";
    private ArrayList<POSBucketsJSON> mItems;
    private WeakReference<ItemClickListener> mCallbackRef;
    private Context mContext;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView sessionName;
        public TextView sessionPrices;
        /**
         * Assigned in onBindViewHolder, so the click callback receives the bucket shown now.
         */
        public POSBucketsJSON item;

        public ItemViewHolder(View v) {
            super(v);
            sessionName = (TextView) v.findViewById(R.id.sessionName);
            sessionPrices = (TextView) v.findViewById(R.id.sessionPrice);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The callback stays null if its referent has been collected; nothing is called then.
            ClubSessionListAdapter.ItemClickListener callback = null;
            if (mCallbackRef != null) {
                callback = mCallbackRef.get();
            }
            if (callback != null) {
                callback.onItemClicked(item);
            }

        }
    }

    public interface ItemClickListener {
        void onItemClicked(POSBucketsJSON sessions);
    }

    public ClubSessionListAdapter(ArrayList<POSBucketsJSON> data, Context context, ClubSessionListAdapter.ItemClickListener callback){
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_club_sessions_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        POSBucketsJSON item = mItems.get(position);

        holder.item = item;
        holder.sessionName.setText(item.getName());
        // The price is formatted to two decimals using the default locale. For example, 12.5
        // becomes "$12.50", or "$12,50" under a locale that uses a decimal comma.
        holder.sessionPrices.setText(String.format("$%.2f", item.getPrice()));

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return mItems.size();
    }
}
