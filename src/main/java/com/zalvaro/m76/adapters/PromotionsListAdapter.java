/*
 * Shows promotion images in a RecyclerView list. onCreateViewHolder inflates a row, and
 * onBindViewHolder stores the PromotionJSON in the holder and has Glide load its image. A tap on
 * the row hands that stored item to the listener. The adapter reads the caller's list directly
 * rather than copying it, so after changing that list the caller must notify the adapter before
 * the rows update.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvaro.m76.R;
import com.zalvaro.m76.api.Config;
import com.zalvaro.m76.api.models.PromotionJSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PromotionsListAdapter extends RecyclerView.Adapter<PromotionsListAdapter.ItemViewHolder> {
    private static final String TAG = "PromotionsListAdapter";

    private ArrayList<PromotionJSON> mItems;

    private Context mContext;
    /**
     * The listener is held only weakly. Once the caller drops its own reference and the listener
     * is garbage-collected, taps are silently ignored, so the caller must keep a strong reference
     * for as long as the list is shown.
     */
    private WeakReference<ItemClickListener> mCallbackRef;

    public PromotionsListAdapter(ArrayList<PromotionJSON> data, Context context, ItemClickListener listener) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(listener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_promotion_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final PromotionJSON item = mItems.get(position);
        holder.item = item;
        // The image URL is the server base plus the item's path. Config.SERVER returns the
        // m76.server setting when it is set and the given address otherwise. DiskCacheStrategy.ALL
        // keeps both the source and resized images on disk, so rebinding a recycled row reads from
        // disk instead of fetching again.
        Glide.with(mContext).load(Config.SERVER("http://app-server.example") + holder.item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(holder.promoImage);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        public ImageView promoImage;
        /**
         * Set on every bind, so a recycled holder reports the row it now shows, not the one it was
         * created for.
         */
        public PromotionJSON item;

        public ItemViewHolder(View v) {
            super(v);

            this.promoImage = (ImageView) v.findViewById(R.id.promotionImage);

            v.setOnClickListener(this);
        }

        /**
         * Both null checks make a tap a no-op when no listener was given or it has been collected.
         */
        @Override
        public void onClick(View v) {
            ItemClickListener callback = null;
            if(mCallbackRef != null)
                callback = mCallbackRef.get();

            if(callback != null)
                callback.onItemClicked(item);
        }
    }

    public interface ItemClickListener {
        public void onItemClicked(PromotionJSON item);
    }
}
