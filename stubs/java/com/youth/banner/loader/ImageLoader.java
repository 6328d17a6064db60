// Stand-in for the banner library's image loader: the Banner hands each image path and the
// ImageView it made for it to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View view);
}
