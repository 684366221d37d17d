// Stand-in for com.youth.banner.listener.OnBannerListener (Banner 1.4.x).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A tap on the page at this position (0 = first image). */
    void OnBannerClick(int position);
}
