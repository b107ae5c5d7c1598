/*
 * Encodes the contents with ZXing into a BitMatrix, then copies it pixel by pixel into an ARGB
 * bitmap the size of the matrix.
 */
package com.zalvaro.m76.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a barcode of contents in color on a transparent bitmap.
 */
public class GenerateBarcode {

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height, int color) throws WriterException {
        // Throws WriterException when the contents cannot be encoded in format; the matrix size
        // can differ from width and height, so the loops use its own size.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row: in a 100-wide matrix, x 3 and y 2 go to index 203.
                // Modules that are not set stay transparent.
                pixels[y * w + x] = matrix.get(x, y) ? color : Color.TRANSPARENT;
            }
        }
        // ARGB_8888 keeps the alpha channel that the transparent pixels need.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
