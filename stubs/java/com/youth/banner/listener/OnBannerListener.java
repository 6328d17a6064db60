// Stand-in for the banner library's tap listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
