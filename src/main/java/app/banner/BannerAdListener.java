/*
 * Declares four callbacks for a banner ad's display lifecycle, each taking the FrameLayout
 * container and an ad request.
 */
package app.banner;

import android.widget.FrameLayout;

public interface BannerAdListener {
    void showAd(FrameLayout frameLayout, eb.a_2 adRequest);

    void hideAd(FrameLayout frameLayout, eb.a_2 adRequest);

    void refreshAd(FrameLayout frameLayout, eb.a_2 adRequest);

    void destroyAd(FrameLayout frameLayout, eb.a_2 adRequest);
}
