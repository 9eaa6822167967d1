/*
 * Draws a filled rectangle in the theme blue that spans the view's full height, from mStartX to
 * mEndX. updateView stores the new ends and calls invalidate, which schedules onDraw, so callers
 * move the line only through that method. Before the first call both ends are 0 and the rectangle
 * has no width.
 */
package com.qn.gpcloud.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.qn.gpcloud.R;

/**
 * 消息页 tab 下方随 ViewPager 滑动的指示线，从 startX 画到 endX
 */
public class DynamicLine extends View {

    private Paint mPaint = new Paint();
    private float mStartX, mEndX;

    public DynamicLine(Context context) {
        this(context, null);
    }

    public DynamicLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, R.color.theme_blue));
    }

    public void updateView(float startX, float endX) {
        mStartX = startX;
        mEndX = endX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mStartX, 0, mEndX, getHeight(), mPaint);
    }
}
