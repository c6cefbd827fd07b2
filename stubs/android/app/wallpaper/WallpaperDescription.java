// Stand-in for a host gap: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
// which SDK 35 lacks; without it WallpaperManager fails to load under Robolectric.
package android.app.wallpaper;

/**
 * Empty here, unlike the SDK class.
 */
public final class WallpaperDescription {
}
