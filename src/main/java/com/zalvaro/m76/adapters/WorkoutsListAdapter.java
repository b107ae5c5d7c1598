/*
 * Lists workouts by name in a RecyclerView. Each row shows the item's workout name, and a tap on
 * the row passes the bound WorkoutsItem to the listener if it is still reachable through its weak
 * reference. The list is used as given rather than copied, so changes to it appear only after the
 * caller notifies the adapter.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.WorkoutsItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class WorkoutsListAdapter extends RecyclerView.Adapter<WorkoutsListAdapter.ItemViewHolder> {
    private static final String TAG = "WorkoutsListAdapter";

    private List<WorkoutsItem> mItems;

    private Context mContext;
    /**
     * A weak reference: once nothing else holds the listener and it is collected, taps are
     * ignored.
     */
    private WeakReference<WorkoutsListAdapter.ItemClickListener> mCallbackRef;

    public WorkoutsListAdapter(List<WorkoutsItem> data, Context context, WorkoutsListAdapter.ItemClickListener listener) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(listener);
    }

    @Override
    public WorkoutsListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_workouts_item, parent, false);
        return new WorkoutsListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final WorkoutsListAdapter.ItemViewHolder holder, final int position) {
        final WorkoutsItem item = mItems.get(position);
        // Set on every bind, so a recycled holder reports the row it now displays.
        holder.item = item;

        holder.workoutName.setText(item.getWorkoutName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView workoutName;

        public WorkoutsItem item;

        public ItemViewHolder(View v) {
            super(v);
            this.workoutName = (TextView) v.findViewById(R.id.workoutName);

            // The whole row view is the click target; onClick reads the item at tap time, not at
            // creation.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both null checks turn a tap into a no-op when no listener remains.
            WorkoutsListAdapter.ItemClickListener callback = null;
            if(mCallbackRef != null)
                callback = mCallbackRef.get();

            if(callback != null)
                callback.onItemClicked(item);
        }
    }

    public interface ItemClickListener {
        public void onItemClicked(WorkoutsItem item);
    }
}
