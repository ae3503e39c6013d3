// Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a
// method signature, and SDK 35 lacks it, so WallpaperManager could not load under the tests without
// it. Nothing calls it.
package android.app.wallpaper;

/**
 * Kept in package android.app.wallpaper so its full name matches the one the shadow's signature
 * names.
 */
public final class WallpaperDescription {
}
