/*
 * Builds an AlertDialog around the view_upsell_dialog layout, looks up one LinearLayout in it and
 * reads the current AppProfile from the application. onCreateDialog returns the dialog, so the
 * DialogFragment shows and dismisses it.
 */
package com.zalvaro.m76.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaro.m76.MyApp;
import com.zalvaro.m76.R;
import com.zalvaro.m76.classes.AppProfile;

public class UpSellDialog extends DialogFragment {

    private Activity mActivity;

    private TextView mUsername;

    private MyApp myApp;

    private LinearLayout linearLayout;

    private AppProfile appProfile;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_upsell_dialog, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setView(view);

        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        // The cast requires the application class to be MyApp; getBgType reads the returned
        // profile right after, so getAppProfile must not return null here.
        myApp = (MyApp)getActivity().getApplication();

        appProfile = myApp.getAppProfile();

        if(!appProfile.getBgType()) {

        }

        return adb.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps the activity passed on attach.
        mActivity = activity;
    }

}
