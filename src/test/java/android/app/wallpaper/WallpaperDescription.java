// Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its methods;
// Android 15, the host here, lacks it, and WallpaperManager can't load without it.
package android.app.wallpaper;

/**
 * No members are declared; only the class name must resolve.
 */
public final class WallpaperDescription {
}
