/*
 * Binds main-menu entries into a RecyclerView, one menu row per entry showing a title, a
 * description, an icon and a background, and reports each tap with the tapped entry.
 * onCreateViewHolder inflates the menu-row layout whatever the view type, so every holder it
 * returns is an ItemViewHolder, and onBindViewHolder fills it through its first branch. Text
 * sizes, colours and the background are set again on every bind because holders are reused across
 * entries.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.MainListItem;
import com.zalvaro.m76.utils.Helpers;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MainListAdapter";

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder does not read them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<MainListItem> mItems;
    private Context mContext;
    /**
     * Held weakly so the adapter does not keep the listener alive; taps are ignored once it has
     * been collected.
     */
    private WeakReference<ItemClickListener> mCallbackRef;


    public MainListAdapter(List<MainListItem> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The viewType argument is not consulted, so every row, including position 0, gets this
        // layout.
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_main_menu_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            MainListItem item = mItems.get(position);
            ((ItemViewHolder) holder).item = item;

            ((ItemViewHolder) holder).txtTitle.setText(item.getTitle());
            // Titles of 13 or more characters use 21sp instead of 23sp. For example, "Group
            // Fitness" has 13 characters and gets 21sp, while "Pools" gets 23sp. Both branches set
            // a size, so a recycled holder never keeps the previous entry's size.
            if(item.getTitle().length() >=13){
                ((ItemViewHolder) holder).txtTitle.setTextSize(21);
            }else{
                ((ItemViewHolder) holder).txtTitle.setTextSize(23);
            }

            ((ItemViewHolder) holder).txtDescription.setText(item.getDescription());
            // Descriptions longer than 18 characters use 15sp and all others use 16sp, so a
            // description of exactly 18 characters stays at 16sp. Calling length() here means a
            // null description throws NullPointerException.
            if(item.getDescription().length() >18){
                ((ItemViewHolder) holder).txtDescription.setTextSize(15);
            }else{
                ((ItemViewHolder) holder).txtDescription.setTextSize(16);
            }
            ((ItemViewHolder) holder).txtTitle.setTextColor(item.getColor());
            ((ItemViewHolder) holder).txtDescription.setTextColor(item.getColor());
            ((ItemViewHolder) holder).imageIcon.setImageBitmap(Helpers.decodeSampledBitmapFromResource(mContext.getResources(),item.getIcon(),100,100));
            // Strings of two characters or fewer are not parsed and leave the row transparent. Longer
            // ones, e.g. "#1A2B3C", must be a form Color.parseColor recognises, or it throws
            // IllegalArgumentException.
            if(item.getBackgroundcolor().length()>2){
            ((ItemViewHolder) holder).itemView.setBackgroundColor(Color.parseColor(item.getBackgroundcolor()));
            } else {
            ((ItemViewHolder) holder).itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }else if(holder instanceof HeaderViewHolder){
            MainListItem item = mItems.get(position);
            ((HeaderViewHolder) holder).titleText.setText(item.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the first position reports the header type; every other index reports the item
        // type.
        if(position == 0){
            return TYPE_HEADER;
        }else {
            return TYPE_ITEM;
        }
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(MainListItem item);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText= (TextView) itemView.findViewById(R.id.headerText);
        }
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtTitle, txtDescription;
        public ImageView imageIcon;
        /**
         * Set on every bind, so onClick reports the entry this reused row currently shows.
         */
        public MainListItem item;

        public ItemViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.menu_item_title);
            txtDescription = (TextView) v.findViewById(R.id.menu_item_description);
            imageIcon = (ImageView) v.findViewById(R.id.menu_item_image);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null once the listener has been collected, and the tap is then
            // ignored.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }
    }

}
