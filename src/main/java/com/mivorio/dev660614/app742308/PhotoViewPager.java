/*
 * A ViewPager that adds only a field for a deferred page change; the two-argument constructor lets
 * it be inflated from layout XML.
 */
package com.mivorio.dev660614.app742308;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager; a page change still waiting to be applied is dropped once a page is selected.
 */
public class PhotoViewPager extends ViewPager
{
    Runnable pendingPageChange;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
