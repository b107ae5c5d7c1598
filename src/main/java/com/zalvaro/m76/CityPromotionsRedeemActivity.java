/*
 * Shows one city promotion as a CODE_39 barcode with its number and a store-plus-discount
 * description. onCreate binds the views and reads the promotion passed under the "promotions"
 * extra. onStart, which Android calls after onCreate and again each time the screen becomes
 * visible, draws the barcode and text from that promotion.
 */
package com.zalvaro.m76;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.zalvaro.m76.api.models.CityPromotionsItemJSON;
import com.zalvaro.m76.utils.GenerateBarcode;

public class CityPromotionsRedeemActivity extends AppCompatActivity {

    private ImageView mImageBarcode;
    private TextView  mBarcodeNumber;
    private ProgressBar mProgressBar;
    private TextView description;

    private AppCompatButton mPerkClaimBtn;
    private ImageView mTrophy;
    private ProgressDialog mProgDialog;
    private View mView;
    private String perkToken;
    private CityPromotionsItemJSON mPromotions;

    @Override
    protected void onStart() {
        super.onStart();

	      try {
                String voucherId = mPromotions.getBarcode();
                // The size is given in raw pixels, 290 by 93, so its physical size varies with
                // screen density. If encoding throws, the error is logged, a Snackbar shows the
                // system error message, and the number text stays unset.
                Bitmap bitmap = GenerateBarcode.encodeAsBitmap(voucherId, BarcodeFormat.CODE_39, 290, 93, Color.BLACK);

                mImageBarcode.setImageBitmap(bitmap);
                mBarcodeNumber.setText(voucherId);
            } catch (Exception ex) {
                ex.printStackTrace();
                Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
            }

        // Runs even when the barcode fails. For example, store "Cafe" and discount name "10% off"
        // give "Cafe 10% off".
        description.setText(mPromotions.getStore() + " " + mPromotions.getDiscountName());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_promotions_redeem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        mView = findViewById(R.id.mainView);

        mImageBarcode = (ImageView) findViewById(R.id.imageBarcode);
        mBarcodeNumber = (TextView) findViewById(R.id.barcodeNumber);

        mTrophy = (ImageView)findViewById(R.id.trophy);
        description = (TextView) findViewById(R.id.description);


        // Must be set here because onStart, which runs after onCreate, reads it.
        mPromotions = (CityPromotionsItemJSON) getIntent().getSerializableExtra("promotions");


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
             // Up closes the activity, then execution falls into default and returns the
             // superclass's result.
             case android.R.id.home:
                    finish();
              default:
        return   super.onOptionsItemSelected(item);}

    }

}
