/*
 * Shows a single voucher loaded from the path in the "voucher_uri" intent extra and lets the user
 * redeem it. onCreate reads the stored token, opens a blocking progress dialog and calls
 * getPerkData. Its callback draws the barcode and number, sets the trophy image and stores
 * voucherId. The claim button then calls redeemVoucher, which sends that stored id. The claim
 * button is disabled when no positive id is returned, when the status is not "UNUSED", when
 * loading fails, and after a successful redeem.
 */
package com.zalvaro.m76;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.zalvaro.m76.api.Api;
import com.zalvaro.m76.utils.GenerateBarcode;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerkvilleRedeemActivity extends AppCompatActivity {

    // UI references.
    private View mView;
    private ImageView mImageBarcode;
    private AppCompatButton mPerkClaimBtn;
    private TextView mBarcodeNumber;
    private ImageView mTrophy;
    private ProgressBar mProgressBar;
    /**
     * Created only when a voucher URI is present; the success and failure callbacks of getPerkData
     * both dismiss it.
     */
    private ProgressDialog mProgDialog;

    /**
     * Read once in onCreate; both network calls send it as a Bearer token.
     */
    private String perkToken;
    /**
     * Stays 0 until getPerkData parses "voucher_id" from a 200 response; redeemVoucher sends
     * whatever value it holds when the button is clicked.
     */
    int voucherId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perkville_redeem);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mView = findViewById(R.id.mainView);

        mImageBarcode = findViewById(R.id.imageBarcode);
        mPerkClaimBtn = findViewById(R.id.perkClaimBtn);
        mBarcodeNumber = findViewById(R.id.barcodeNumber);
        mTrophy = findViewById(R.id.trophy);
        mProgressBar =  findViewById(R.id.progressBar);

        perkToken = Settings.getInstance(this).getPerkvilleToken();

        Intent intent = getIntent();
        String voucherUri = intent.getStringExtra("voucher_uri");
        // Without the extra, no dialog is shown and no request is made, so voucherId keeps its
        // initial 0.
        if( voucherUri != null ){

            this.mProgDialog = ProgressDialog.show(this,null,getString(R.string.perk_loading));

            Log.i("VOUCHER","URI: "+voucherUri);
            getPerkData(voucherUri);
        }

        mPerkClaimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemVoucher();
            }
        });
    }

    /**
     * Swaps the claim button for the spinner while a redeem call runs, so the button cannot be
     * pressed again mid-request.
     */
    private void showPreloader( boolean status ){
        if( status ){
            mPerkClaimBtn.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mPerkClaimBtn.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }


    private void redeemVoucher(){

        showPreloader(true);

        String token = "Bearer " + perkToken;

        Log.i("VOUCHER","CLICK ID: "+voucherId);

        // voucherId goes as its decimal string; for example 57 becomes "57".
        Api.Perkville(false).redeemVoucher(token,String.valueOf(voucherId),new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only 202 counts as success here; any other status, 200 included, shows the
                // processing error.
                if( response.code() == 202 ){

                    // Disabling and tinting the button after success keeps the same voucher from
                    // being redeemed a second time from this screen.
                    mPerkClaimBtn.setEnabled(false);
                    mPerkClaimBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                    showMessageOK("Perkville",getString(R.string.perk_redeem_thank));

                }else{
                    Snackbar.make(mView,R.string.perk_redeem_error_processing, Snackbar.LENGTH_LONG).show();
                }

                // Runs after both branches, so the button comes back even when it has just been
                // disabled; it stays visible but cannot be clicked.
                showPreloader(false);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showPreloader(false);
                Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Takes the object name and id from the third and fourth '/'-separated segments of the URI and
     * fetches that object. On success, the response fills the barcode, number, trophy and
     * voucherId.
     */
    private void getPerkData(String uri){

        String token = "Bearer " + perkToken;

        // For example "/x/vouchers/42/" splits into "", "x", "vouchers", "42" (trailing empties
        // are dropped), giving objectName "vouchers" and id "42".
        String[] parts = uri.split("/");

        // Paths with fewer than four segments send no request.
        if( parts.length > 3 ) {

            String objectName = parts[2];
            String id = parts[3];

            Api.Perkville(false).getData(token, objectName, id, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.code() == 200) {
                        try {
                            String body = response.body().string();

                            JSONObject jsonObj = new JSONObject(body);
                            // getInt throws when the key is missing or not numeric; the catch
                            // below then shows the system error.
                            voucherId = jsonObj.getInt("voucher_id");

                            // A zero or negative id gets no barcode; the screen shows the problem
                            // text and the claim button is disabled.
                            if (voucherId > 0) {

                                String data = String.valueOf(jsonObj.getInt("voucher_id"));

                                // Encodes the id digits as a CODE_39 barcode, 290 by 93 pixels,
                                // drawn in black. The same digits are shown as text below it.
                                Bitmap bitmap = GenerateBarcode.encodeAsBitmap(
                                        data,
                                        BarcodeFormat.CODE_39,
                                        290,
                                        93,
                                        Color.BLACK);

                                mImageBarcode.setImageBitmap(bitmap);

                                mBarcodeNumber.setText(data);
                            } else {
                                mBarcodeNumber.setText(R.string.perk_redeem_problem_retrieving_number);
                                mPerkClaimBtn.setEnabled(false);
                                mPerkClaimBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                            }

                            String status = jsonObj.getString("status");
                            // The comparison is exact and case-sensitive. Any other value, such as
                            // "unused", shows the used trophy and disables claiming.
                            if (status.equals("UNUSED")) {
                                mTrophy.setImageResource(R.drawable.trophy);
                            } else {
                                mTrophy.setImageResource(R.drawable.used_trophy);
                                mPerkClaimBtn.setEnabled(false);
                                mPerkClaimBtn.getBackground().setTint(Color.parseColor("#9a9a9a"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                        }
                    }else{
                        mPerkClaimBtn.setEnabled(false);
                        Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                    }
                    // Dismissed after every branch above, parse failures included, because it sits
                    // outside the try.
                    mProgDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A transport failure also disables claiming, since voucherId was never
                    // loaded.
                    t.printStackTrace();
                    mProgDialog.dismiss();
                    mPerkClaimBtn.setEnabled(false);
                    Snackbar.make(mView, getResources().getString(R.string.system_error_message), Snackbar.LENGTH_LONG).show();
                }
            });

        }

    }

    /**
     * Event fired when clicked on the arrow in toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen; the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a dialog with a single OK button that only closes it.
     */
    private void showMessageOK(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }


}
