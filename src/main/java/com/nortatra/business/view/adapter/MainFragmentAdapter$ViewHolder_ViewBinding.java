/*
 * Fills the seven view fields of a MainFragmentAdapter category card holder by id from the row
 * view when the holder is created, and nulls them all on unbind so the holder stops referencing
 * those views.
 */
package com.nortatra.business.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatra.business.R;

public class MainFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainFragmentAdapter.ViewHolder target;

  @UiThread
  public MainFragmentAdapter$ViewHolder_ViewBinding(MainFragmentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // requested class, so the row layout must contain each of these ids.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    target.ivLittleThumb = Utils.findRequiredViewAsType(source, R.id.iv_little_thumb, "field 'ivLittleThumb'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPriceLine = Utils.findRequiredViewAsType(source, R.id.tv_price_line, "field 'tvPriceLine'", TextView.class);
    target.tvSale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tvSale'", TextView.class);
    target.tvCouponPrice = Utils.findRequiredViewAsType(source, R.id.tv_coupon_price, "field 'tvCouponPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragmentAdapter.ViewHolder target = this.target;
    // Guards against unbinding twice; target is cleared before the fields, so a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumb = null;
    target.ivLittleThumb = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvPriceLine = null;
    target.tvSale = null;
    target.tvCouponPrice = null;
  }
}
