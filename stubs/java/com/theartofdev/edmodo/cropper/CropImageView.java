// Stand-in for Android-Image-Cropper (2.x), which no registry serves: an ImageView that loads an
// image from a Uri and crops the largest centred square of it. No crop frame is drawn.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    private OnSetImageUriCompleteListener setImageListener;
    private OnGetCroppedImageCompleteListener cropListener;
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedAspectRatio(boolean fixed) { }

    public void setAutoZoomEnabled(boolean enabled) { }

    /**
     * The crop is always square, the only ratio the app asks for.
     */
    public void setAspectRatio(int x, int y) { }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        Exception error = null;
        // The image is decoded here on the calling thread rather than in a background task as in
        // the library, and only the listener call is posted.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            setImageBitmap(bitmap);
        } catch (Exception e) {
            error = e;
        }
        final Exception result = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (setImageListener != null) {
                    setImageListener.onSetImageUriComplete(CropImageView.this, uri, result);
                }
            }
        });
    }

    public void getCroppedImageAsync(final int reqWidth, final int reqHeight) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    cropListener.onGetCroppedImageComplete(CropImageView.this, null, new IllegalStateException("no image to crop"));
                    return;
                }
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // The user's crop window plays no part: a 400×300 image yields the 300 square at x
                // 50, y 0.
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                cropListener.onGetCroppedImageComplete(CropImageView.this, Bitmap.createScaledBitmap(square, reqWidth, reqHeight, true), null);
            }
        });
    }
}
