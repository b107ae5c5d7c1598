/*
 * Lets the user crop an image to a square and returns the result to the calling activity. onCreate
 * loads the image named by the imgUri string extra into a CropImageView locked to a 1:1 ratio,
 * with auto zoom off. The crop menu action runs cropImage. It asks the view asynchronously for a
 * crop at a requested 400 by 400, encodes it as JPEG at quality 90 and returns the bytes in the
 * croppedImg extra with RESULT_OK. A crop error returns RESULT_CANCELED instead.
 */
package com.zalvaro.m76;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;

public class ImageCropperActivity extends AppCompatActivity{

    private static final String TAG = "ImageCropperActivity";
    private CropImageView mCropImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_cropper);


        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        String imgUri = getIntent().getStringExtra("imgUri");

        // Show Cropper Editor
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAutoZoomEnabled(false);
        // A 4:4 ratio is a square, and with the fixed ratio on, the crop window keeps those
        // proportions.
        mCropImageView.setAspectRatio(4,4);

        try {
            // The listener is registered before the async load starts, so the completion is
            // reported to it. A load error is only printed.
            mCropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
                @Override
                public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

                    if (error != null) {
                        error.printStackTrace();
                    }

                    Log.e("ImageCropperActivity", "Loaded...");
                }
            });

            mCropImageView.setImageUriAsync(Uri.parse(imgUri));

        }catch (Exception e){
            e.printStackTrace();
        }
    }




    private void cropImage() {

        Log.e("ImageCropperActivity", "000");

        // The completion listener is attached before the crop is requested, so the result reaches
        // it.
        mCropImageView.setOnGetCroppedImageCompleteListener(new CropImageView.OnGetCroppedImageCompleteListener() {
            @Override
            public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {

                Log.e("ImageCropperActivity", "11111");

                // A crop that failed returns no image.
                if (error != null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // Compress image to JPEG
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality is 90 on a 0 to 100 scale. The whole JPEG travels in the result intent,
                // so its size grows with the requested crop size below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                Log.e("ImageCropperActivity", "22222");

                Intent intent = new Intent();
                intent.putExtra("croppedImg", byteArray);

                Log.e("ImageCropperActivity", "33333");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Requests a crop with width and height of 400. The bitmap arrives in the listener above.
        mCropImageView.getCroppedImageAsync(400,400);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cropper_activity, menu);
        // Returning true makes the menu, including the crop action, appear.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up leaves without calling setResult, so the caller gets RESULT_CANCELED and no
                // image.
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.action_menu_cropper_crop:
                // The crop runs asynchronously, and the activity finishes later from the listener,
                // not here.
                cropImage();
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
