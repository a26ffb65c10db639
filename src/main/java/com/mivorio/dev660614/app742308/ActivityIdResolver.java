/*
 * Maps a screen to the position of its fully qualified class name in a string array resource, so
 * the array must hold full names.
 */
package com.mivorio.dev660614.app742308;

import java.util.Arrays;

final class ActivityIdResolver
{
    /**
     * A screen's id is the position of its class in the app's screen class array, or -1.
     */
    static int resolve(MivorioActivity activity)
    {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        // With a duplicated name the first position wins.
        return Arrays.asList(classNames).indexOf(activity.getClass().getName());
    }
}
