/*
 * Reads one asset on a background thread and decodes it, stores the drawable in the shared
 * ImageCache under its path, then on the main thread shows it only if the view's tag still equals
 * that path. ImageCache.getDrawable starts the task on a miss, so a view that was retagged for
 * another photo is left alone.
 */
package com.mivorio.dev623844.app694054;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, and shows it in the view unless the
 * view has been given another path (its tag) meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = view.getResources();
        // The try-with-resources closes the asset stream on every path, and a path that can't be
        // opened yields null, so nothing is cached and the view keeps whatever it shows.
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null)
                return null;
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The drawable is cached before the tag check, so it is kept even if the view has
            // moved on, and the next request for this path is a hit.
            ImageCache.getInstance(view.getContext()).put(path, drawable);
            return drawable;
        }
        catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag()))
            view.setImageDrawable(drawable);
    }
}
