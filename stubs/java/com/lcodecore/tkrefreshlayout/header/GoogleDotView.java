// Stand-in for the refresh layout library's GoogleDotView: a row of dots whose size pulses from
// startAnim until reset(); setCir_x shifts the row sideways.
package com.lcodecore.tkrefreshlayout.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GoogleDotView extends View {

    private static final int[] COLORS = {0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853, 0xFF9C27B0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;
    private int cirX;

    public GoogleDotView(Context context) {
        super(context);
    }

    public GoogleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCir_x(int cirX) {
        this.cirX = cirX;
        invalidate();
    }

    /**
     * Starts the pulse from the start of its cycle; the header heights are not used here.
     */
    public void startAnim(float maxHeadHeight, float headHeight) {
        reset();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the pulse. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 8f;
        float gap = radius * 3;
        float startX = getWidth() / 2f + cirX - gap * (COLORS.length - 1) / 2f;
        for (int i = 0; i < COLORS.length; i++) {
            double angle = 2 * Math.PI * (phase - i / (float) COLORS.length);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius * (0.75f + 0.25f * (float) Math.sin(angle)), paint);
        }
    }
}
