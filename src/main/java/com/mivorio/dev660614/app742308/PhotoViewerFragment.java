/*
 * Builds one photo page: newInstance stores the page data in the arguments bundle, onCreateView
 * reads it back, starts the photo load and fills the text views, and setCaptionVisible keeps the
 * bundle and the caption view in step. The image loader is passed in directly rather than through
 * the bundle.
 */
package com.mivorio.dev660614.app742308;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. The arguments hold the
 * caption state too, so a page restored by the fragment manager keeps it.
 */
public class PhotoViewerFragment extends Fragment
{
    private ImageLoader imageLoader;
    private TextView captionView;

    static PhotoViewerFragment newInstance(String photoPath, String title, String caption, boolean captionVisible, ImageLoader imageLoader)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("photo", photoPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionVisible", captionVisible);
        fragment.setArguments(args);
        // A plain field, so it is lost when the fragment manager recreates the page.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        // A page restored by the fragment manager no longer has the activity's loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String photo = args.getString("photo");
        ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        // Tagged before the load so ImageLoadCallback can tell whether the view still waits for
        // this path.
        photoView.setTag(photo);
        BitmapDrawable drawable = imageLoader.loadDrawable(photo, new ImageLoadCallback(photoView, photo));
        // A cached image comes back at once; otherwise null is returned and the callback sets it
        // later.
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // Clearing the tag stops a late callback for the same path from setting it again.
            photoView.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        getActivity().registerForContextMenu(photoView);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString("caption"));
        // No animation on creation: the caption simply appears in its saved state.
        setCaptionVisible(args.getBoolean("captionVisible"), false);
        return view;
    }

    void setCaptionVisible(boolean visible, boolean animate)
    {
        // Written first, even before the view exists, so onCreateView shows the latest state.
        getArguments().putBoolean("captionVisible", visible);
        if (captionView == null) {
            return;
        }
        // An INVISIBLE view is still drawn while it animates, so the caption can fade out.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // Posted, so the animation starts on a later pass of the view's message queue rather
            // than within this call.
            captionView.post(new AnimationStarter(captionView, AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out)));
        }
    }
}
