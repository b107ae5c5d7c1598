/*
 * Lists library entries in a RecyclerView, with headers and entries taken from the same list.
 * getItemViewType checks each entry's isHeader flag, and onCreateViewHolder inflates the header or
 * entry layout for that type. onBindViewHolder writes the entry's name into the row, upper-cased
 * for headers. Taps on entry rows pass the bound LibraryItem to an ItemClickListener held through
 * a weak reference, and header rows have no click handling.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.LibraryItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class LibraryListAdapter extends RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    private static final String TAG = "MainListAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Entries and headers in display order, held as the caller's own list.
     */
    private List<LibraryItem> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public class ItemViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView txtTitle;
        /**
         * Assigned in onBindViewHolder, so a tap reports the entry currently displayed.
         */
        public LibraryItem item;

        public ItemViewHolder(View v)  {
            super(v);
            txtTitle    = (TextView) v.findViewById(R.id.libraryItemName);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The weak reference may already be cleared, in which case the tap does nothing.
            ItemClickListener callback = null;
            if (mCallbackRef != null) {
                callback = mCallbackRef.get();
            }
            if (callback != null) {
                callback.onItemClicked(item);
            }
        }
    }

    public interface ItemClickListener {
        void onItemClicked(LibraryItem item);
    }

    public LibraryListAdapter(List<LibraryItem> data,
                                Context context,
                                LibraryListAdapter.ItemClickListener callback) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only TYPE_ITEM and TYPE_HEADER come from getItemViewType, so a holder is always
        // returned.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_library_item, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        else if (viewType == TYPE_HEADER){
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_library_header, parent, false);
            viewHolder = new LibraryListAdapter.HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LibraryListAdapter.ItemViewHolder) {
            LibraryItem item = mItems.get(position);
            ((ItemViewHolder) holder).item = item;
            ((ItemViewHolder) holder).txtTitle.setText(item.getName());

        } else if (holder instanceof HeaderViewHolder) {
            // Headers reuse the name field, upper-cased; for example, "Legs" shows as "LEGS".
            LibraryItem item = mItems.get(position);
            ((HeaderViewHolder)holder).titleText.setText(item.getName().toUpperCase());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and entries share one index space, so getItemCount includes header rows.
        return mItems.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.libraryHeaderTitle);
        }
    }
}
