/*
 * Builds a welcome dialog that shows the full name of the user stored in Settings and a CODE_39
 * barcode of that user's scan code, with the code text printed under it. Settings must already
 * hold a user when the dialog is created, since its names are read without a check. setScanCode
 * fills both barcode views, and setBarcodeData draws the image.
 */
package com.zalvaro.m76.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.zalvaro.m76.R;
import com.zalvaro.m76.Settings;
import com.zalvaro.m76.api.models.UserJSON;
import com.zalvaro.m76.utils.GenerateBarcode;
import com.zalvaro.m76.utils.Helpers;

public class WelcomeDialog extends DialogFragment {

    private Activity mActivity;

    private ImageView mBarcodeImg;
    private TextView mBarcodeNum;

    private TextView mUsername;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_welcome_dialog, null);

        Settings settings = Settings.getInstance(getContext());
        UserJSON USER = settings.getUser();

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setView(view);

        ((ImageView)view.findViewById(R.id.welBgImage)).setImageBitmap(
                Helpers.decodeSampledBitmapFromResource(getResources(),
                R.drawable.welcome_dialog_header_bg, 300, 300));

        mBarcodeImg = (ImageView)view.findViewById(R.id.welBarcode);
        mBarcodeNum = (TextView)view.findViewById(R.id.welBarcodeNum);

        mUsername = (TextView)view.findViewById(R.id.welUsername);
        mUsername.setText(USER.getFirstName() + " " + USER.getLastName());

        // A missing scan code falls back to the literal "UNDEFINED", which is encoded and shown
        // like a real code.
        if(USER.getScanCode() != null)
            setScanCode(USER.getScanCode());
        else
            setScanCode("UNDEFINED");

        return adb.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    private void setScanCode(String code) {
        setBarcodeData(code);

        // The text is set after the barcode attempt and still shows when encoding fails, because
        // setBarcodeData catches its own exceptions.
        mBarcodeNum.setText(code);
    }


    private void setBarcodeData(String message) {
        try {
            // Converts 270 by 70 dp to pixels, so the barcode keeps the same physical size on
            // screens of any density.
            int width = Helpers.dpToPx(getContext(), 270);
            int height = Helpers.dpToPx(getContext(), 70);

            Bitmap bitmap = GenerateBarcode.encodeAsBitmap(message, BarcodeFormat.CODE_39, width, height, Color.BLACK);

            mBarcodeImg.setImageBitmap(bitmap);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
