package android.app.wallpaper;

/**
 * Stand-in for Android 16's WallpaperDescription, which the SDK 35 jar that Robolectric runs lacks
 * while Robolectric 4.18.1's WallpaperManager shadow names it; without it WallpaperManager can't
 * load under Robolectric. The app itself never uses it; the shadow leaves it unset.
 */
public final class WallpaperDescription {
}
