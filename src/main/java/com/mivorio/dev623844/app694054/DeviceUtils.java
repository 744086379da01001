package com.mivorio.dev623844.app694054;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True when the device has no wallpaper or a policy forbids setting it.
     */
    public static boolean isWallpaperDisabled() {
        // Both WallpaperManager checks exist only from API 24, so older devices count as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;
        // Reads the application instance, so it needs MivorioApplication.onCreate to have run.
        WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wm.isWallpaperSupported() || !wm.isSetWallpaperAllowed();
    }
}
