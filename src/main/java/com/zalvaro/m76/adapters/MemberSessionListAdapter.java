/*
 * Lists a member's session buckets in a RecyclerView. Each row shows the bucket's description,
 * title-cased with its available count, and its expiration date, and both lines are filled from
 * format string resources. capitalizeString normalises the description's casing before it is
 * formatted. A tap reports the bound bucket to a listener held through a weak reference, so the
 * adapter never keeps that listener alive.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.MemberPOSBucketsJSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemberSessionListAdapter extends RecyclerView.Adapter<MemberSessionListAdapter.ItemViewHolder> {
    private static final String TAG = "MemberSessionListAdapter";

    private ArrayList<MemberPOSBucketsJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public MemberSessionListAdapter(ArrayList<MemberPOSBucketsJSON> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public MemberSessionListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_member_sessions_item, parent, false);

        return new MemberSessionListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MemberSessionListAdapter.ItemViewHolder holder, int position) {
        MemberPOSBucketsJSON item = mItems.get(position);

        holder.item = item;

        // The description is trimmed, then title-cased, and passed with getAvailable() as the two
        // arguments of mem_ses_remaining. A null description throws NullPointerException at
        // trim().
        holder.sessionName.setText(String.format(mContext.getString(R.string.mem_ses_remaining),
                capitalizeString(item.getDesc().trim()),
                item.getAvailable()));
        // The expiration date appears as its own toString() text, not through a locale pattern. A
        // null date throws NullPointerException.
        holder.sessionExp.setText(String.format(mContext.getString(R.string.mem_ses_exp),
                String.valueOf(item.getExpirationdate().toString())));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Lower-cases the whole string, then upper-cases the first letter at the start and the first
     * letter after any whitespace, period or apostrophe. For example, "  JOHN o'neil.jr" becomes "
     * John O'Neil.Jr". Digits and other symbols neither set nor clear the flag, so in "3x" the x
     * is still the first letter and the result is "3X". An empty string comes back empty.
     */
    public static String capitalizeString(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            // found becomes true once a word's first letter has been upper-cased, and the
            // following letters stay lower-case until a separator clears it.
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(MemberPOSBucketsJSON item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sessionName,sessionExp;
        public MemberPOSBucketsJSON item;

        public ItemViewHolder(View v) {
            super(v);
            sessionName = (TextView) v.findViewById(R.id.sessionName);
            sessionExp = (TextView) v.findViewById(R.id.sessionExp);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // get() returns null after the listener is collected, and the tap is then dropped.
            ItemClickListener listener = (mCallbackRef != null) ? mCallbackRef.get() : null;
            if (listener != null) {
                listener.onItemClicked(item);
            }
        }
    }
}
