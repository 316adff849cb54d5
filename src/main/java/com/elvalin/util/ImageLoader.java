/*
 * displayImage tags the view with its URL and shows the placeholder. A thread from the shared pool
 * then downloads and decodes the bitmap. A handler on the main looper sets the bitmap only if the
 * view's tag still equals that URL.
 */
package com.elvalin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread into image views.
 */
public class ImageLoader {

    /**
     * The pool is static, so every ImageLoader shares these three threads; a fourth download waits
     * in the queue until a thread is free.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    private final Handler mHandler;

    public ImageLoader(Context context) {
        // Views may only be changed on the main thread, so results are posted through this
        // handler.
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Shows the placeholder at once, then the loaded image, but only while the view still stands
     * for this url: list rows are recycled, and a row may have been given another url meanwhile.
     */
    public void displayImage(final String url, int placeholder, final ImageView view) {
        view.setTag(url);
        view.setImageResource(placeholder);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // A failed or undecodable download leaves the placeholder showing.
                if (bitmap == null)
                    return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Suppose a row is reused for url B while url A is still loading: the row
                        // now carries tag B, so A's bitmap is dropped.
                        if (url.equals(view.getTag()))
                            view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws; decodeStream returns null for
                // data it cannot decode.
                in.close();
            }
        } catch (Exception e) {
            LoggerUtils.logWarn("ImageLoader", Log.getStackTraceString(e));
            return null;
        }
    }
}
