// Stand-in for the ad network's SDK: banners are plain placeholder views, and an interstitial is
// there only when a test says the network has one. Nothing goes over the network.
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork
{
    /** Whether the network has an interstitial to give; false unless a test sets it. */
    public static boolean hasInterstitial = false;

    public static TextView newBanner(Context context, String placement)
    {
        TextView banner = new TextView(context);
        banner.setText("Ad: " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(0xFFFFF59D);
        banner.setTextColor(0xFF212121);
        return banner;
    }

    public interface Listener
    {
        void onAdShown();
        void onAdClosed();
    }

    public static final class Interstitial
    {
        private final Listener listener;
        private boolean loaded = false;

        public Interstitial(Listener listener)
        {
            this.listener = listener;
        }

        /** Loads at once: the ad is there when the network has one. */
        public void load()
        {
            loaded = hasInterstitial;
        }

        public boolean isLoaded()
        {
            return loaded;
        }

        public boolean isLoading()
        {
            return false;
        }

        /** Shows the loaded ad, which the user closes at once; it is used up. */
        public void show(Activity activity)
        {
            if (loaded) {
                loaded = false;
                listener.onAdShown();
                listener.onAdClosed();
            }
        }
    }
}
