package com.lorsavel.naturewallpaperhd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's photos from its assets, decoded off the main thread and kept for the next bind.
 */
final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread decodes one asset at a time, in request order.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    // Only touched on the main thread
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageCache(Context context) {
        this.context = context;
    }

    /**
     * @return the one cache of the app that the context belongs to.
     */
    static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the cache and drops its drawables.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * @return the cached drawable of the asset, or null while it is loaded; the callback then
     * receives it on the main thread once it is cached. An asset that can't be decoded never
     * reaches the callback.
     */
    BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        // A request for an asset that is still loading queues its own decode, so every caller's
        // callback is reached.
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(assetPath);
                if (bitmap == null) {
                    return;
                }
                // The drawable is built and cached on the main thread, so the HashMap is never
                // touched from the loader thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decode(String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                // decodeStream returns null for data it can't decode. Like an IOException, that
                // ends the load with no callback.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
