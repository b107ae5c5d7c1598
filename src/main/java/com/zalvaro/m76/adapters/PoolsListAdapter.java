/*
 * Lists pools in a RecyclerView, one row per pool with its name, temperature, humidity and a
 * PoolChartView given the pool's temperature history. Every field is written on each bind because
 * holders are reused, and a tapped row's pool is passed to a listener kept only through a weak
 * reference.
 */
package com.zalvaro.m76.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaro.m76.R;
import com.zalvaro.m76.api.models.PoolJSON;
import com.zalvaro.m76.views.PoolChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PoolsListAdapter extends RecyclerView.Adapter<PoolsListAdapter.ItemViewHolder> {
    private static final String TAG = "PoolsListAdapter";

    private ArrayList<PoolJSON> mItems;
    private Context mContext;
    private WeakReference<ItemClickListener> mCallbackRef;

    public PoolsListAdapter(ArrayList<PoolJSON> data, Context context, ItemClickListener callback) {
        this.mItems = data;
        this.mContext = context;
        this.mCallbackRef = new WeakReference<ItemClickListener>(callback);
    }

    @Override
    public PoolsListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.view_list_pool_item, parent, false);

        return new PoolsListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PoolsListAdapter.ItemViewHolder holder, int position) {
        PoolJSON item = mItems.get(position);

        holder.item = item;

        holder.poolName.setText(item.getName());
        // Two decimals followed by the º sign, so 27.456 shows as "27.46º". String.format uses the
        // default locale, so some devices print a comma instead, as in "27,46º".
        holder.poolTemp.setText(String.format("%.2f\u00ba", item.getTemp()));
        // Humidity is substituted into the pool_humidity string resource, which therefore decides
        // its wording and precision.
        holder.poolHumidity.setText(String.format(mContext.getString(R.string.pool_humidity), item.getHumidity()));
        // Called on every bind, because a recycled holder's chart was last given another pool's
        // history.
        holder.poolChart.setChartData(item.getHistoryTemp());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Item click handler
     */
    public interface ItemClickListener {
        void onItemClicked(PoolJSON item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView poolName, poolTemp, poolHumidity;
        public PoolChartView poolChart;
        public PoolJSON item;

        public ItemViewHolder(View v) {
            super(v);
            poolName = (TextView) v.findViewById(R.id.poolName);
            poolTemp = (TextView) v.findViewById(R.id.poolTemp);
            poolHumidity = (TextView) v.findViewById(R.id.poolHumidity);
            poolChart = (PoolChartView) v.findViewById(R.id.poolHistory);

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
