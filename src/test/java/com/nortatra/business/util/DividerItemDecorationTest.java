/*
 * Checks DividerItemDecoration against real RecyclerView layout. In a vertical list each row is
 * pushed down by the divider's intrinsic height, and the last divider drawn lies under the third
 * row across the full width. In a horizontal list only the right offset is reserved, and any other
 * orientation throws.
 */
package com.nortatra.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Reads the private divider field by reflection, so renaming that field breaks these tests.
     */
    private static Drawable divider(DividerItemDecoration decoration) throws Exception {
        Field field = DividerItemDecoration.class.getDeclaredField("divider");
        field.setAccessible(true);
        return (Drawable) field.get(decoration);
    }

    @Test
    public void verticalListGetsALineBelowEachRowAndRoomForIt() throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at exactly 200 by 400 places all three 50-px rows without
        // attaching the list to a window.
        list.layout(0, 0, 200, 400);

        int height = divider(decoration).getIntrinsicHeight();
        assertTrue(height > 0);
        // Row 0 spans 0 to 50, so row 1 starts at 50 plus the divider height.
        assertEquals(list.getChildAt(0).getBottom() + height, list.getChildAt(1).getTop());
        decoration.onDraw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)), list, null);
        int lastBottom = list.getChildAt(2).getBottom();
        // The drawable keeps the bounds of the last row drawn; with a 2-px divider the rows sit at
        // 0–50, 52–102 and 104–154, giving Rect(0, 154, 200, 156).
        assertEquals(new Rect(0, lastBottom, 200, lastBottom + height), divider(decoration).getBounds());
    }

    @Test
    public void horizontalListReservesRoomOnTheRightAndOtherOrientationsThrow() throws Exception {
        DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.HORIZONTAL);
        Rect offsets = new Rect();
        // A detached view, an empty list and a null state are enough, since a horizontal offset
        // needs only the divider's intrinsic width.
        decoration.getItemOffsets(offsets, new View(activity), new RecyclerView(activity), null);
        assertEquals(new Rect(0, 0, divider(decoration).getIntrinsicWidth(), 0), offsets);
        try {
            // 2 is neither LinearLayoutManager.HORIZONTAL (0) nor VERTICAL (1).
            new DividerItemDecoration(activity, 2);
            throw new AssertionError("orientation 2 accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("invalid orientation", expected.getMessage());
        }
    }
}
