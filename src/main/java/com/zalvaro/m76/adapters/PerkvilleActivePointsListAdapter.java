/*
 * Shows a grouped points list in a RecyclerView, where each entry is either a group header or a
 * point item, decided per position by the entry's isHeader flag. getItemViewType maps that flag to
 * a view type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder
 * then fills the holder according to its class: headers show the group name, and items show their
 * points and title. Only item rows are clickable, and a tap reports the bound entry to a weakly
 * held listener.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.PerkvilleListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PerkvilleActivePointsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MemberSessionListAdapter";

    /**
     * The two view types returned by getItemViewType; onCreateViewHolder switches on them to pick
     * the layout and the holder class.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ArrayList<PerkvilleListItem> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public PerkvilleActivePointsListAdapter(ArrayList<PerkvilleListItem> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // getItemViewType only ever yields these two values, so one of the branches below is taken
        // for every position the adapter reports.
        if(viewType == TYPE_ITEM) {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_list_perkville_active_point_item, parent, false);
            return new ItemViewHolder(v);
        }else if(viewType == TYPE_HEADER){
            v = LayoutInflater.from(mContext).inflate(R.layout.view_list_perk_header, parent, false);
            return new HeaderViewHolder(v);
        }

        return null;
    }

    @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class is used to choose the branch. It matches the entry because
            // onCreateViewHolder built the holder from the same isHeader flag.
            if (holder instanceof ItemViewHolder) {
                {
                    // Points are shown with a "pts" suffix and no space, so 150 becomes "150pts".
                    PerkvilleListItem item = mItems.get(position);

                    ((ItemViewHolder) holder).item = item;

                    ((ItemViewHolder) holder).mPoints.setText(item.getPoints() + "pts");
                    ((ItemViewHolder) holder).mDesc.setText(item.getTitle());
                }
            } else if (holder instanceof HeaderViewHolder) {
                // A header entry supplies only its group name; its points and title are not shown.
                PerkvilleListItem item = mItems.get(position);
                ((HeaderViewHolder) holder).titleText.setText(item.getGroup());
            }
        }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(PerkvilleListItem item);
    }
    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this before creating or binding a holder, so isHeader decides both
        // the layout and the bind branch for the position.
        return mItems.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }
    /**
     * Lower-cases everything, then upper-cases the first letter at the start and the first letter
     * after whitespace, a period or an apostrophe. For example, "GOLD tier" becomes "Gold Tier",
     * and "o'neil" becomes "O'Neil".
     */
    public static String capitalizeString(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mPoints,mDesc;
        public PerkvilleListItem item;

        public ItemViewHolder(View v) {
            super(v);
            mPoints = (TextView) v.findViewById(R.id.itemPerkPoints);
            mDesc = (TextView) v.findViewById(R.id.itemPerkDesc);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null after the listener has been collected, and the tap then does
            // nothing.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }
    }
    /**
     * Header rows get no click listener, so taps on them are never reported.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.libraryHeaderTitle);
        }
    }

}
