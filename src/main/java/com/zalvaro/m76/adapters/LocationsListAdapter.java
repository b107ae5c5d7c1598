/*
 * Shows a list of location records in a RecyclerView, one inflated row per record with its name,
 * address, phone and hours. The adapter keeps the caller's list as given, so getItemCount and each
 * bind read whatever that list holds at that moment. Each holder remembers the record and index it
 * was last bound to, and a tap on the row passes both to a listener that is held only through a
 * weak reference.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.LocationJSON;

import java.lang.ref.WeakReference;
import java.util.List;

public class LocationsListAdapter extends RecyclerView.Adapter<LocationsListAdapter.ItemViewHolder> {
    private static final String TAG = "LocationsListAdapter";

    private List<LocationJSON> mItems;
    private Context mContext;
    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener has been
     * collected, taps are silently dropped.
     */
    private WeakReference<ItemClickListener> mCallbackRef;

    public LocationsListAdapter(List<LocationJSON> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public LocationsListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_locations_item, parent, false);

        return new LocationsListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocationsListAdapter.ItemViewHolder holder, int position) {
        LocationJSON item = mItems.get(position);

        // The holder keeps the record and the index it was bound at, and onClick reports these
        // stored values, so they reflect the last bind rather than any later change to the list.
        holder.item = item;
        holder.position = position;

        holder.name.setText(item.getName());
        holder.address.setText(item.getAddress());
        holder.phone.setText(item.getPhone());
        holder.hours.setText(item.getHours());

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(int position, LocationJSON item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, phone, hours, address;
        public LocationJSON item;
        public int position;

        public ItemViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.locationName);
            address = (TextView) v.findViewById(R.id.locationAddress);
            phone = (TextView) v.findViewById(R.id.locationPhone);
            hours = (TextView) v.findViewById(R.id.locationHours);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null once the listener has been collected, and in that case the click
            // does nothing.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(position, item);
            }
        }
    }
}
