/*
 * Clips an ImageView's drawing to a rounded rectangle whose four corners can each be left square
 * through XML attributes. A white mask is drawn into an offscreen layer. The normal image drawing
 * then goes into a second layer that is merged with SRC_IN, so only pixels over the mask survive.
 * The bounds used by both layers come from onLayout.
 */
package com.nortatra.business.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nortatra.business.R;

public class RoundCornerImageView extends ImageView {
    /**
     * Radius in pixels; 20 unless the roundRadius attribute overrides it.
     */
    protected int cornerRadius = 20;

    private boolean roundTopLeft = true;
    private boolean roundBottomLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomRight = true;

    private final RectF bounds = new RectF();
    private final Paint contentPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView);
        roundTopLeft = array.getBoolean(R.styleable.RoundCornerImageView_roundTopLeft, true);
        roundBottomLeft = array.getBoolean(R.styleable.RoundCornerImageView_roundBottomLeft, true);
        roundTopRight = array.getBoolean(R.styleable.RoundCornerImageView_roundTopRight, true);
        roundBottomRight = array.getBoolean(R.styleable.RoundCornerImageView_roundBottomRight, true);
        // COMPLEX_UNIT_PX leaves the value as is, so the default stays 20 pixels regardless of
        // screen density.
        int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                cornerRadius, getResources().getDisplayMetrics());

        cornerRadius = array.getDimensionPixelSize(R.styleable.RoundCornerImageView_roundRadius, defaultRadius);
        array.recycle();
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not used; this behaves like the two-argument constructor.
        this(context, attrs);
    }

    private void initPaints() {
        contentPaint.setAntiAlias(true);
        // SRC_IN keeps content only where the destination, the mask, is opaque.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        // We assume the default paint color for the mask is White
        maskPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = getWidth();
        final int h = getHeight();
        // draw relies on these bounds, so before the first layout they are empty.
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);

        // Each disabled corner is covered by filling its quarter of the view. For example, a
        // 200x100 view fills (0,0)-(100,50) for the top left, which squares that corner as long as
        // the radius is at most half the width and half the height.
        if (!roundTopLeft) {
            canvas.drawRect(new Rect(0, 0, getWidth() / 2, getHeight() / 2), maskPaint);
        }
        if (!roundTopRight) {
            canvas.drawRect(new Rect(getWidth() / 2, 0, getWidth(), getHeight() / 2), maskPaint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(new Rect(0, getHeight() / 2, getWidth() / 2, getHeight()), maskPaint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(new Rect(getWidth() / 2, getHeight() / 2, getWidth(), getHeight()), maskPaint);
        }

        // The restore below merges this content layer onto the mask layer using contentPaint's
        // SRC_IN mode.
        canvas.saveLayer(bounds, contentPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }
}
