/*
 * Reports whether setting a wallpaper is barred; before API 24 the check is skipped and the answer
 * is false, and MivorioApplication's instance must already be set.
 */
package com.mivorio.dev660614.app742308;

import android.app.WallpaperManager;
import android.os.Build;

final class DeviceFlags
{
    /**
     * True when this device or its user does not let the app set a wallpaper.
     */
    static boolean isWallpaperRestricted()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
