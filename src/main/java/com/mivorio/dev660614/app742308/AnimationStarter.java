/*
 * A Runnable that starts an Animation on a View when run. It holds the view only weakly, so a
 * starter still waiting to run does not keep the view alive.
 */
package com.mivorio.dev660614.app742308;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable
{
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(final View view, final Animation animation)
    {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public void run()
    {
        final View view = viewRef.get();

        // Does nothing if the view was collected, the animation is null or the view is GONE; an
        // INVISIBLE view still gets the animation.
        if(view != null && animation != null && view.getVisibility() != View.GONE)
            view.startAnimation(animation);
    }
}
