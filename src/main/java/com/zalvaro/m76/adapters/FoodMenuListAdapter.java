/*
 * Lists a food menu in a RecyclerView, mixing group headers and dishes in one list.
 * getItemViewType reads each entry's isHeader flag to choose the layout, and onCreateViewHolder
 * inflates the header or dish layout. onBindViewHolder writes the dish name, price and
 * description, or the upper-cased group name for a header. Taps on dish rows reach an
 * ItemClickListener through a weak reference, so nothing is called once that listener has been
 * collected.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.FoodItemJSON;

import java.lang.ref.WeakReference;
import java.util.List;

public class FoodMenuListAdapter extends RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    private static final String TAG = "MainListAdapter";

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Headers and dishes in display order; positions from the RecyclerView index directly into
     * this list.
     */
    private List<FoodItemJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public class ItemViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtName;
        TextView txtPrice;
        TextView txtDesc;
        /**
         * Set during binding, so the click handler reports the dish currently shown.
         */
        public FoodItemJSON item;

        public ItemViewHolder(View v)  {
            super(v);

            txtName     = (TextView) v.findViewById(R.id.foodMenuItemName);
            txtPrice    = (TextView) v.findViewById(R.id.foodMenuItemPrice);
            txtDesc     = (TextView) v.findViewById(R.id.foodMenuItemDesc);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The callback remains null when the weakly held listener is gone, and the tap is
            // ignored.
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
        void onItemClicked(FoodItemJSON item);
    }

    public FoodMenuListAdapter(List<FoodItemJSON> data,
                                Context context,
                                ItemClickListener callback) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only the two types from getItemViewType occur, so one branch always creates the holder.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_food_item, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        else if (viewType == TYPE_HEADER){
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_library_header, parent, false);
            viewHolder = new FoodMenuListAdapter.HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodMenuListAdapter.ItemViewHolder) {
            // The price is shown with two decimals in the default locale; for example, 4.5 shows
            // as "$4.50".
            FoodItemJSON item = mItems.get(position);
            ((ItemViewHolder) holder).item = item;
            ((ItemViewHolder) holder).txtName.setText(item.getName());
            ((ItemViewHolder) holder).txtPrice.setText(String.format("$%.2f", item.getPrice()));

            // Visibility is reset on both branches because holders are reused. Otherwise a dish
            // without a description could show a previous dish's text.
            if (item.getDescription() != null) {
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).txtDesc.setText(item.getDescription());
            }
            else {
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof HeaderViewHolder) {
            // Headers show the group upper-cased, so "drinks" becomes "DRINKS". A null group makes
            // toUpperCase throw.
            FoodItemJSON item = mItems.get(position);
            ((HeaderViewHolder)holder).titleText.setText(item.getGroup().toUpperCase());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and dish positions share one index space, so getItemCount includes header rows.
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
