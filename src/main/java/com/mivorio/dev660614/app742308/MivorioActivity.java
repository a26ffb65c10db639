/*
 * Base for every screen: onCreate applies detail theme overrides, counts the screen in the
 * application's liveScreens, sets the title and content and wires the toolbar; onStart logs a page
 * view, and onDestroy ends the analytics session when the last screen finishes. Subclasses answer
 * the abstract questions, and the home button goes up to the first parent class NavigationHelper
 * finds. setContentView() must inflate a layout with R.id.toolbar whenever isToolbarEnabled is
 * true.
 */
package com.mivorio.dev660614.app742308;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base screen: content view, toolbar and title, detail style overrides, up navigation to the
 * parent screen and analytics.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Stays null when the toolbar is disabled, which setToolbarTitle checks.
     */
    private Toolbar toolbar;

    protected abstract void setContentView();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract boolean isToolbarEnabled();
    protected abstract boolean isDetailActivity();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean isParentReachable();
    public abstract String[] getParentClassNamesArray();

    /**
     * Subclasses may return another style; it is applied only to detail screens that don't handle
     * their own window colour.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The overrides set the window colour, so a screen that handles its own colour skips them.
        if (isDetailActivity() && !getHandleCustomWindowColor()) {
            // Applied before super.onCreate and setContentView so the window and the inflated
            // views pick up the overridden attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy; a screen recreated for a configuration change
        // counts down and then up again.
        MivorioApplication.getInstance().liveScreens++;
        // The analytics title doubles as the window title.
        setTitle(getActivityTitleForAnalytics());
        setContentView();

        if (isToolbarEnabled()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The up arrow shows only when a parent can be reached, the same check
            // onOptionsItemSelected makes.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId)
    {
        if (toolbar != null) {
            toolbar.setTitle(resId);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so returning to a screen logs another page view.
        Analytics.trackPageView(getActivityTypeForAnalytics());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The session ends when the app's last screen finishes.
        if (--MivorioApplication.getInstance().liveScreens == 0 && isFinishing()) {
            Analytics.endSession();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent upIntent = new Intent(this, NavigationHelper.getParentClass(this));
            // CLEAR_TOP brings back an existing parent instance and drops the screens above it
            // instead of stacking a new copy; finish then removes this one.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper
    {
        /**
         * The parent is the first class named by the screen's parent array that is not the screen
         * itself and that this app holds, or null.
         */
        static Class<?> getParentClass(MivorioActivity activity)
        {
            for (String className : activity.getParentClassNamesArray()) {
                // Skips the screen's own name, so a screen listed in its own parent array is never
                // its own parent.
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        // not part of this app: try the next one
                    }
                }
            }
            return null;
        }

        public boolean isParentReachable(MivorioActivity activity, String navigationStyle)
        {
            return getParentClass(activity) != null;
        }
    }
}
