/*
 * Binds a class schedule to a RecyclerView, with one row per ClassesItem and no header rows.
 * onCreateViewHolder always inflates the same class layout. onBindViewHolder copies the day, time,
 * price, class name, instructor and room into the row. A tap hands the row's bound item to an
 * ItemClickListener held through a weak reference.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.ClassesItem;
import com.zalvaro.m76.utils.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClassesListAdapter extends RecyclerView.Adapter<ClassesListAdapter.ItemViewHolder> {
    private static final String TAG = "ClassesAdapter";

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which may be null;
     * only getItemCount guards against null.
     */
    private ArrayList<ClassesItem> mItems = new ArrayList<>();
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtDayOf;
        public TextView txtHour;
        public TextView txtMinutes;
        public TextView txtTimePart;
        public TextView txtPrice;
        public TextView txtClassName;
        public TextView txtInstructor;
        public TextView txtRoom;
        /**
         * Rebound in every onBindViewHolder call, so a click reports the class currently
         * displayed.
         */
        public ClassesItem item;

        public ItemViewHolder(View v) {
            super(v);
            txtDayOf        = (TextView) v.findViewById(R.id.classDayOf);
            txtHour         = (TextView) v.findViewById(R.id.classTimeHour);
            txtMinutes      = (TextView) v.findViewById(R.id.classTimeMinutes);
            txtTimePart     = (TextView) v.findViewById(R.id.classTimePart);
            txtPrice        = (TextView) v.findViewById(R.id.classPriceType);
            txtClassName    = (TextView) v.findViewById(R.id.className);
            txtInstructor   = (TextView) v.findViewById(R.id.classInstructor);
            txtRoom         = (TextView) v.findViewById(R.id.classRoomName);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The weak reference may already be cleared, in which case the click does nothing.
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
        void onItemClicked(ClassesItem item);
    }

    public ClassesListAdapter(ArrayList<ClassesItem> data, Context context, ItemClickListener callback) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_classes_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ClassesItem item = mItems.get(position);

        holder.item = item;
        holder.txtDayOf.setText(item.getDayOf());
        holder.txtHour.setText(item.getTimeHours());
        holder.txtMinutes.setText(item.getTimeMinutes());
        holder.txtTimePart.setText(item.getTimePart());

        // Paid classes show "$$" and free ones show the upper-cased free string. Each branch also
        // sets its own colour, so a recycled row never keeps the colour of the other state.
        if (item.isPaid()) {
            holder.txtPrice.setText("$$");
            // getColor(int, Theme) exists only from API 23 (M), so older devices use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.color_classes_price_paid, null));
            }
            else {
                holder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.color_classes_price_paid));
            }
        }
        else {
            holder.txtPrice.setText(mContext.getString(R.string.free).toUpperCase());
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.color_classes_price_free, null));
            }
            else {
                holder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.color_classes_price_free));
            }
        }

        // Each text field is written on both branches, blank when the value is null, so a recycled
        // row cannot keep a previous class's name or instructor.
        if ( item.getClassName() != null ) {
            holder.txtClassName.setText(Helpers.capitalize(item.getClassName()));
        }
        else {
            holder.txtClassName.setText("");
        }

        if (item.getInstructor() != null) {
            holder.txtInstructor.setText(Helpers.capitalize(item.getInstructor()));
        }
        else {
            holder.txtInstructor.setText("");
        }

        if (item.getRoomName() != null) {
            holder.txtRoom.setText(Helpers.capitalize(item.getRoomName()));
        }
        else {
            // A missing room shows a placeholder string instead of blank text.
            holder.txtRoom.setText(mContext.getString(R.string.no_room));

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so no position is ever bound in that case.
        return mItems != null ? mItems.size() : 0;
    }
}
