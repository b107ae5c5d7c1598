/*
 * Lists reservation contacts; each row shows a name and has two buttons. One button opens an email
 * chooser prefilled from the ReservationItem, and the other places a phone call to the item's
 * number. Each bind attaches fresh button listeners, so a reused holder acts on the item it now
 * shows, and a tap on the row body goes to the weakly held ItemClickListener. The call path works
 * only when the Context is a ReservationsActivity, because without CALL_PHONE permission it casts
 * the context to request access.
 */
package com.zalvaro.m76.adapters;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvaro.m76.R;
import com.zalvaro.m76.ReservationsActivity;
import com.zalvaro.m76.classes.ReservationItem;
import com.zalvaro.m76.views.ButtonFontView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReservationsListAdapter extends RecyclerView.Adapter<ReservationsListAdapter.ItemViewHolder> {
    private static final String TAG = "ReservationsListAdapter";

    private List<ReservationItem> mItems;

    private Context mContext;
    /**
     * Held weakly, like the other list adapters, so the caller must keep its own reference or row
     * taps do nothing.
     */
    private WeakReference<ReservationsListAdapter.ItemClickListener> mCallbackRef;

    public ReservationsListAdapter(List<ReservationItem> data, Context context, ReservationsListAdapter.ItemClickListener listener) {
        mItems = data;
        mContext = context;
        mCallbackRef = new WeakReference<>(listener);
    }

    @Override
    public ReservationsListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_list_reservation_item, parent, false);
        return new ReservationsListAdapter.ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ReservationsListAdapter.ItemViewHolder holder, final int position) {
        final ReservationItem item = mItems.get(position);
        holder.item = item;

        holder.reservationName.setText(item.getName());

        // A new listener replaces the previous one on each bind and captures the final item, so a
        // recycled button never acts on an earlier row.
        holder.btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                // The recipient is wrapped in a one-element array because EXTRA_EMAIL expects a
                // String array.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{item.getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, item.getDescription());
                i.putExtra(Intent.EXTRA_TEXT   , item.getMessage());
                try {
                    // The chooser lets the user pick a client on each send. If startActivity
                    // throws ActivityNotFoundException, a short toast reports it instead of the
                    // app crashing.
                    mContext.startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Call: " + mItems.get(position).getEmail());

                Intent callIntent;
                callIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials at once rather than opening the dialer. The tel: URI is built
                // from the phone string exactly as stored.
                callIntent.setData(Uri.parse("tel:" + item.getPhone()));

                // Without the call permission, let the activity ask for it
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ((ReservationsActivity) mContext).getAccessPermission();
                    return;
                } else {
                    // Reached only when CALL_PHONE is granted, which ACTION_CALL needs at runtime.
                    mContext.startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView reservationName;
        public ButtonFontView btnEmail;
        public ButtonFontView btnCall;

        /**
         * Set on each bind and read by onClick below when the row body is tapped.
         */
        public ReservationItem item;

        public ItemViewHolder(View v) {
            super(v);

            this.reservationName = (TextView) v.findViewById(R.id.reservName);
            this.btnEmail = (ButtonFontView) v.findViewById(R.id.reservBtnEmail);
            this.btnCall = (ButtonFontView) v.findViewById(R.id.reservBtnCall);

            v.setOnClickListener(this);
        }

        /**
         * The name, email and call views handle their own taps, so this runs only for taps
         * elsewhere on the row; with no reachable listener it does nothing.
         */
        @Override
        public void onClick(View v) {
            ReservationsListAdapter.ItemClickListener callback = null;
            if(mCallbackRef != null)
                callback = mCallbackRef.get();

            if(callback != null)
                callback.onItemClicked(item);
        }
    }

    public interface ItemClickListener {
        public void onItemClicked(ReservationItem item);
    }
}
