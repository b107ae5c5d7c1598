/*
 * Shows exercises in a RecyclerView where section headers and exercise rows are entries of the
 * same list. getItemViewType picks the header or item type from each entry's isHeader flag, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills in the title, reps
 * and sets, or the header title, from the entry at that position. Exercise rows highlight
 * completed entries and send taps to an ItemClickListener held through a weak reference.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.ExerciseJSON;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExerciseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ExerciseListAdapter";

    /**
     * Type codes shared by getItemViewType and onCreateViewHolder. Only these two are produced, so
     * a holder is always created.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<ExerciseJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView txtTitle;
        public TextView txtReps;
        public TextView txtSets;
        /**
         * Refreshed on each bind, so a tap reports the exercise now displayed.
         */
        public ExerciseJSON item;
        /**
         * Root view of the row, kept so that binding can change its background.
         */
        public View view;

        public ItemViewHolder(View v) {
            super(v);
            txtTitle    = (TextView) v.findViewById(R.id.libraryItemName);
            txtReps    = (TextView) v.findViewById(R.id.libraryItemReps);
            txtSets    = (TextView) v.findViewById(R.id.libraryItemSets);
            view = v;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The weak reference may be cleared by now, in which case the tap is dropped.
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
        void onItemClicked(ExerciseJSON item);
    }

    public ExerciseListAdapter(List<ExerciseJSON> data, Context context, ExerciseListAdapter.ItemClickListener callback) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(mContext).inflate(R.layout.view_list_exercise_item, parent, false);
            viewHolder = new ExerciseListAdapter.ItemViewHolder(v);
        }
        else if (viewType == TYPE_HEADER){
            v = LayoutInflater.from(mContext).inflate(R.layout.view_list_library_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Fills the row from the entry at this position. A completed state above zero gets a
            // fixed highlight background. Every other row is reset to transparent, so a recycled
            // view does not keep an earlier highlight.
            ExerciseJSON item = mItems.get(position);
            ((ExerciseListAdapter.ItemViewHolder) holder).item = item;
            ((ExerciseListAdapter.ItemViewHolder) holder).txtTitle.setText(item.getName());
            ((ExerciseListAdapter.ItemViewHolder) holder).txtReps.setText(String.valueOf(item.getReps()));
            ((ExerciseListAdapter.ItemViewHolder) holder).txtSets.setText(String.valueOf(item.getSets()));

            /* Highlight exercise if it has a completed state */
            if(item.getCompletedState() > 0){
                ((ItemViewHolder) holder).view.setBackgroundColor(Color.parseColor("#e8ffe2"));
            }
            else
                ((ItemViewHolder) holder).view.setBackgroundResource(android.R.color.transparent);
        }
        else if (holder instanceof HeaderViewHolder) {
            // Header rows show the entry's header title as given, without changing its case.
            ExerciseJSON item = mItems.get(position);
            ((HeaderViewHolder)holder).titleText.setText(item.getHeaderTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the layout per position. Every entry, header or not, counts toward getItemCount.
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
