package com.mivorio.dev623844.app694054;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Decides how a photo becomes the wallpaper when the "set as" chooser can't be used.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * True when some app on the device takes an image through the "set as" chooser.
     */
    public static boolean isChooserSupported() {
        Context context = MivorioApplication.getInstance();
        // ACTION_ATTACH_DATA with an image type is the "set as" chooser; no match means no app
        // accepts it.
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !context.getPackageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /**
     * True when the app may not write the wallpaper itself through WallpaperManager.
     */
    public static boolean isFallbackRequired() {
        // SET_WALLPAPER is a normal permission, granted at install when the manifest declares it.
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(), Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the user that the wallpaper could not be set.
     */
    public static void showFallback(Activity activity) {
        // Only tells the user; nothing is retried.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
