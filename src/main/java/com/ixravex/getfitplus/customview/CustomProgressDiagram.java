/*
 * Draws a progress meter of ten slanted blocks that climb from left to right, green up to the
 * current position and in the empty color after it. onMeasure sets the block width and the
 * per-block rise from the view size, calcSize turns an index into four corners and may switch the
 * color, and onDraw builds and fills one path per index in order. The maximum and the step are
 * static, so setMaxValue changes them for every instance.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ixravex.getfitplus.R;

public final class CustomProgressDiagram extends View {

    private static final int COUNT_BLOCK = 10;

    private static final int INCLINE = 20;

    private static int MAX_VALUE = 8000;

    /**
     * Integer division, so a maximum of 8000 gives 800 per block.
     */
    private static int STEP = MAX_VALUE / COUNT_BLOCK;

    private Context mContext;

    private int mCurrentPosition = 0;

    private int mElementWidth;

    private int mHeight = 0;

    private Paint mPaint;

    private Point[] mPoints = new Point[4];

    private float mStepHeight;

    private int mWidth = 0;

    public CustomProgressDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {

        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(mContext.getResources().getColor(R.color.custom_green_text_color));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    /**
     * An unspecified dimension keeps its previous size. The rise is divided as integers before it
     * becomes a float, so a height of 205 gives 102 / 10 = 10.0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        mElementWidth = (mWidth - 40) / COUNT_BLOCK;

        mStepHeight = mHeight / 2 / COUNT_BLOCK;

        setMeasuredDimension(mWidth, mHeight);
    }

    // Builds the slanted block at the given index; blocks past the current position switch to the empty color.
    private void calcSize(int pos) {

        // Higher indices get a smaller top, so with height 200 and rise 10, block 3 tops out at
        // 70. The color switch lasts for the rest of the loop: maximum 8000 and position 2000 turn
        // block 3 and every later block empty, and position 0 empties them all.
        final int top = (int) (mHeight / 2 - mStepHeight * pos);
        final int left = mElementWidth * pos + INCLINE + pos;
        final int right = left;
        final int bottom = mHeight;

        mPoints[0] = new Point(left - INCLINE, bottom);
        mPoints[1] = new Point(right, bottom);
        mPoints[2] = new Point(right + INCLINE, top);
        mPoints[3] = new Point(left, top);

        if (mCurrentPosition <= STEP * pos) {
            mPaint.setColor(mContext.getResources().getColor(R.color.no_value_background_color));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Reset to green on every frame because calcSize may have left the paint on the empty
        // color.
        mPaint.setColor(mContext.getResources().getColor(R.color.custom_green_text_color));

        for (int i = 0; i < COUNT_BLOCK; i++) {
            calcSize(i);

            Path path = new Path();

            path.moveTo(mPoints[0].x, mPoints[0].y);

            for (Point point : mPoints) {
                path.lineTo(point.x, point.y);
            }

            path.close();

            mPaint.setStyle(Paint.Style.FILL);

            canvas.drawPath(path, mPaint);
        }
    }

    public final void setMaxValue(final int _maxValue) {
        MAX_VALUE = _maxValue;

        STEP = MAX_VALUE / COUNT_BLOCK;

        invalidate();
    }

    public final void setPosition(final int pos) {
        if (pos < 0) {
            throw new RuntimeException("The position may not be less than 0");
        }

        mCurrentPosition = pos;

        if (mCurrentPosition > MAX_VALUE) {
            mCurrentPosition = MAX_VALUE;
        }

        invalidate();
    }
}
