/*
 * Tests that RoundCornerImageView clips the corners its attributes choose to the given radius.
 * Each view is drawn with a red background into a bitmap through a parent; rounded corners then
 * read as transparent pixels and square ones as red. Native graphics make the clip apply to the
 * drawn pixels.
 */
package com.nortatra.business.view.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.nortatra.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornerImageViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Draws the view, filled red, through a parent as a window would. */
    private Bitmap draw(RoundCornerImageView view) {
        // With a red background, a pixel reading 0 (fully transparent) shows that the pixel was
        // clipped.
        view.setBackgroundColor(Color.RED);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view, new FrameLayout.LayoutParams(100, 60));
        // Exact 100 by 60 measure and layout, the same size as the bitmap, so (99, 59) is the
        // bottom-right corner.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void attributesChooseTheRoundCornersAndTheirRadius() {
        // Without attributes the radius is 20 and corners are rounded, checked at two opposite
        // corners while the centre (50, 30) stays red.
        RoundCornerImageView defaults = new RoundCornerImageView(activity, Robolectric.buildAttributeSet().build());
        assertEquals(20, defaults.cornerRadius);
        Bitmap round = draw(defaults);
        assertEquals(0, round.getPixel(0, 0));
        assertEquals(0, round.getPixel(99, 59));
        assertEquals(Color.RED, round.getPixel(50, 30));

        // Turning off top-left and bottom-right leaves those corners square and red while
        // top-right and bottom-left stay rounded; "12px" gives a radius of 12.
        RoundCornerImageView squareTopLeft = new RoundCornerImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundTopLeft, "false")
                .addAttribute(R.attr.roundBottomRight, "false")
                .addAttribute(R.attr.roundRadius, "12px")
                .build());
        assertEquals(12, squareTopLeft.cornerRadius);
        Bitmap mixed = draw(squareTopLeft);
        assertEquals(Color.RED, mixed.getPixel(0, 0));
        assertEquals(Color.RED, mixed.getPixel(99, 59));
        assertEquals(0, mixed.getPixel(99, 0));
        assertEquals(0, mixed.getPixel(0, 59));
    }
}
