/*
 * Lets the banner widget load each page image with Glide, showing a placeholder and a tenth-size
 * thumbnail first.
 */
package com.nortatra.business.view.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatra.business.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View view) {
        // The banner must pass an ImageView, otherwise the cast throws ClassCastException.
        loadImage(context, path, (ImageView) view);
    }

    public void loadImage(Context context, Object path, final ImageView iv) {
        Glide.with(context).load(path).placeholder(R.drawable.ic_default_car).thumbnail(0.1F).into(iv);
    }
}
