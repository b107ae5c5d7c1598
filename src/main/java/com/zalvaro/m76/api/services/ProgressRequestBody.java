/*
 * Streams a file or byte array as an image upload body and reports percentage progress on the
 * Android main thread as chunks are read. The source stream is opened in the constructor and
 * closed at the end of writeTo, so each instance supplies its data for one write. contentLength is
 * not overridden, so OkHttp's default of -1 applies and the length is treated as unknown.
 */
package com.zalvaro.m76.api.services;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody
{

    private File mFile;
    private InputStream mIn;
    private UploadCallbacks mListener;

    private String mPath;

    private long mFileLength;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public ProgressRequestBody(final File file,  final UploadCallbacks listener) throws IOException {
        mFile = file;
        mListener = listener;
        // Captured once as the divisor for progress; 100 percent is reached only when the bytes
        // read equal this length.
        mFileLength = mFile.length();
        mIn = new FileInputStream(mFile);
    }

    public ProgressRequestBody(final byte[] data,  final UploadCallbacks listener) throws IOException {
        mListener = listener;
        mFileLength = data.length;
        mIn = new ByteArrayInputStream(data);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try {
            long uploaded = 0;
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            // Progress, with the chunk counted, is posted to the main thread before each chunk is
            // written
            while ((read = mIn.read(buffer)) != -1) {
                uploaded += read;
                handler.post(new ProgressUpdater(uploaded, mFileLength));
                sink.write(buffer, 0, read);
            }
        } finally {
            mIn.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // The product is computed in long before the int cast, so 100 * mUploaded cannot
            // overflow int; a 5000-byte source read in 2048-byte chunks reports 40, 81 and 100.
            mListener.onProgressUpdate((int)(100 * mUploaded / mTotal));
        }
    }
}
