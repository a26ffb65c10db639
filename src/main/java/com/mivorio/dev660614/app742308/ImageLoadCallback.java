/*
 * The view's tag names the image it waits for; a match sets the drawable and clears the tag, which
 * marks the view as no longer waiting.
 */
package com.mivorio.dev660614.app742308;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded drawable only while the view still waits for that image: a recycled view has
 * been tagged with another one since.
 */
final class ImageLoadCallback implements ImageLoader.Callback
{
    private final ImageView view;
    private final String image;

    ImageLoadCallback(ImageView view, String image)
    {
        this.view = view;
        this.image = image;
    }

    @Override
    public void onLoaded(final BitmapDrawable drawable)
    {
        if (image.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // With the tag cleared, a later callback for the same image finds no match and does
            // nothing.
            view.setTag(null);
        }
    }
}
