/*
 * Stand-in for the host's android.app.wallpaper.WallpaperDescription, an SDK 36 class. Robolectric
 * 4.18.1's wallpaper shadow names it, but SDK 35's android-all lacks it, so the first use of
 * WallpaperManager fails without it. Empty: nothing here calls it. Tests and the start only.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class.
 */
public final class WallpaperDescription {
}
