package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded images by their asset path, in an eighth of the heap.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // The limit is in bytes, as sizeOf counts each bitmap's bytes: a 256 MB heap gives a 32 MB
        // cache.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The context is not read; one cache serves the whole process.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /**
     * Returns the cached image; without one, starts the task that loads it and returns null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        // Each miss executes the given task, and an AsyncTask runs only once, so pass a new task
        // on every call.
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null)
            task.execute();
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
