/*
 * Binds the banner field of a MainFragmentAdapter banner holder to the Banner view with id banner
 * in the given source view, and clears that field again on unbind.
 */
package com.nortatra.business.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatra.business.R;
import com.youth.banner.Banner;

public class MainFragmentAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private MainFragmentAdapter.BannerViewHolder target;

  @UiThread
  public MainFragmentAdapter$BannerViewHolder_ViewBinding(MainFragmentAdapter.BannerViewHolder target,
      View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragmentAdapter.BannerViewHolder target = this.target;
    // A second unbind throws, since the first one nulls target; unbind must follow exactly one
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
