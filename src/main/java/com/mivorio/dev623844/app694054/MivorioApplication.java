package com.mivorio.dev623844.app694054;

import android.app.Application;

/**
 * The application; keeps itself for code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs. DeviceUtils and PermissionHelper read it and need the application
        // created first.
        instance = this;
    }
}
