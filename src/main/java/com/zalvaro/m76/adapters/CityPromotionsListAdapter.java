/*
 * Shows city promotions in a RecyclerView where header rows and store rows come from the same
 * list. getItemViewType reads each entry's isHeader flag, onCreateViewHolder inflates the header
 * or item layout for that type, and onBindViewHolder fills it from the entry at the same position.
 * Store rows show the store name and discount text, and pass taps to an ItemClickListener that is
 * held only weakly, so taps are dropped once nothing else keeps that listener alive.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.CityPromotionsItemJSON;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityPromotionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CityPromotionsListAdapter";

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder. Only
     * these two values are ever produced, so one of its branches always builds a holder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Headers and promotions in display order. Adapter positions index straight into this list,
     * and it is the caller's list object, not a copy.
     */
    private List<CityPromotionsItemJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView         txtName;
        TextView         txtPrice;
        TextView         txtDesc;
        /**
         * Set on every bind, so a tap reports the entry now shown and not the one a recycled view
         * held before.
         */
        public CityPromotionsItemJSON item;

        public ItemViewHolder(View v) {
            super(v);
            txtName         = (TextView) v.findViewById(R.id.foodMenuItemName);
            txtPrice        = (TextView) v.findViewById(R.id.foodMenuItemPrice);
            txtDesc         = (TextView) v.findViewById(R.id.foodMenuItemDesc);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener may have been garbage collected since construction; in that case the
            // tap is ignored.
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
        void onItemClicked(CityPromotionsItemJSON item);
    }

    public CityPromotionsListAdapter(List<CityPromotionsItemJSON> data,
                            Context context,
                            ItemClickListener callback)
    {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_food_item, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        else if (viewType == TYPE_HEADER){
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_library_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CityPromotionsItemJSON item = mItems.get(position);
            ((ItemViewHolder) holder).item = item;
            ((ItemViewHolder) holder).txtName.setText(item.getStore());

            // this is not being used
            ((ItemViewHolder) holder).txtPrice.setVisibility(View.GONE);

            // Visibility is set on both branches because holders are reused. Without this, a row
            // with no discount could keep a description from an earlier entry.
            if ( item.getDiscount() != null) {
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.VISIBLE);
                // The discount is a numeric string. "0" shows only the discount name, while a name
                // "Happy hour" with discount "15" shows "Happy hour 15". A non-numeric value makes
                // parseInt throw NumberFormatException while binding.
                if (Integer.parseInt(item.getDiscount()) == 0) {
                    ((ItemViewHolder) holder).txtDesc.setText(item.getDiscountName());
                }
                else {
                    ((ItemViewHolder) holder).txtDesc.setText(item.getDiscountName() + " " + item.getDiscount());
                }
            }
            else {
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof HeaderViewHolder) {
            // Header rows take their title from the entry's group, upper-cased, so the group must
            // be non-null or toUpperCase throws.
            CityPromotionsItemJSON item = mItems.get(position);
            ((HeaderViewHolder)holder).titleText.setText(item.getGroup().toUpperCase());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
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
