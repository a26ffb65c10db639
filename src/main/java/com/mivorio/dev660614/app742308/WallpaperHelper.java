/*
 * Checks through the package manager whether an activity handles the set-as intent for images or
 * the system wallpaper picker, and opens the picker through a titled chooser. Each check needs
 * MivorioApplication's instance to be set.
 */
package com.mivorio.dev660614.app742308;

import android.app.Activity;
import android.content.Intent;

final class WallpaperHelper
{
    /**
     * True when some app takes an image through the "set as" (ATTACH_DATA) chooser.
     */
    static boolean hasChooserSupport()
    {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when the system wallpaper picker can be opened instead.
     */
    static boolean hasWallpaperFallback()
    {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void startWallpaperFallback(Activity activity)
    {
        // The chooser shows the app's title and lets the user pick when several pickers exist.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean resolves(Intent intent)
    {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
