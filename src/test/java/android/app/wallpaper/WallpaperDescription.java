package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of API 36, which the SDK 35 jar the
 * tests run on lacks; this empty stand-in lets the shadow load, so that WallpaperManager works.
 */
public final class WallpaperDescription {
}
