/*
 * Draws a horizontal bar with two round thumbs bounding a selected integer range and lets the user
 * drag either end. valueToX and xToValue map values linearly to pixels and back over the bar's
 * length. That length is the view width minus padding and one thumb radius at each end, so a thumb
 * at either extreme stays inside the view. A touch-down picks one thumb into mPressedThumb, moves
 * change only that thumb, and up or cancel clears it. setAbsoluteMaxValuePrim resets the selection
 * to the full range.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixravex.getfitplus.R;

/**
 * An integer range bar over 0..absolute max with a thumb for each end. Dragging a thumb reports
 * the new range to the listener; lifting the finger calls OnTouchActionUp.
 */
public final class SeekBarTwoThumbs extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(SeekBarTwoThumbs bar, int minValue, int maxValue);
    }

    public interface OnTouchActionUp {
        void onActionUp();
    }

    /**
     * Values of mPressedThumb. While it is THUMB_NONE, moveThumb changes nothing.
     */
    private static final int THUMB_NONE = 0;

    private static final int THUMB_MIN = 1;

    private static final int THUMB_MAX = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mGreenColor = getResources().getColor(R.color.custom_green_text_color);

    private final int mBarColor = getResources().getColor(R.color.no_value_background_color);

    private final float mThumbRadius;

    private final float mLineHeight;

    /**
     * Upper end of the scale. xToValue clamps every touch to 0..this value.
     */
    private int mAbsoluteMaxValue = 100;

    /**
     * moveThumb keeps this at or below mSelectedMaxValue, so the two thumbs never cross.
     */
    private int mSelectedMinValue = 0;

    private int mSelectedMaxValue = 100;

    /**
     * Set on ACTION_DOWN and cleared on up or cancel.
     */
    private int mPressedThumb = THUMB_NONE;

    private OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener;

    private OnTouchActionUp mOnTouchActionUp;

    public SeekBarTwoThumbs(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        final float density = getResources().getDisplayMetrics().density;
        // Radius 10 dp and line height 4 dp: at density 3 that is 30 px and 12 px.
        mThumbRadius = 10 * density;
        mLineHeight = 4 * density;
    }

    /**
     * Sets the upper end of the scale and selects the whole range 0..max; the listener is not
     * called.
     */
    public final void setAbsoluteMaxValuePrim(final int _absoluteMaxValue) {
        mAbsoluteMaxValue = _absoluteMaxValue;
        mSelectedMinValue = 0;
        mSelectedMaxValue = _absoluteMaxValue;
        invalidate();
    }

    public final void setOnTouchActionUp(final OnTouchActionUp _onTouchActionUp) {
        mOnTouchActionUp = _onTouchActionUp;
    }

    public final void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener _listener) {
        mOnRangeSeekBarChangeListener = _listener;
    }

    public final int getSelectedMinValue() {
        return mSelectedMinValue;
    }

    public final int getSelectedMaxValue() {
        return mSelectedMaxValue;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for one thumb diameter plus vertical padding. resolveSize lets an exact or smaller
        // at-most size from the parent win.
        final int height = resolveSize((int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // The bar runs from one thumb radius inside the left padding to one radius inside the right.
    private float getBarLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getBarWidth() {
        // Example: a 400 px wide view with no padding and a 20 px radius gives a bar starting at x
        // 20 that is 360 px wide.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
    }

    private float valueToX(final int _value) {
        // Avoids dividing by zero when the maximum is 0. Every value is then drawn at the bar's
        // left end.
        if (mAbsoluteMaxValue <= 0) {
            return getBarLeft();
        }
        // Float arithmetic, since the width is a float: with a maximum of 100, a value of 25 on
        // the 360 px bar at left 20 lands at x 110.
        return getBarLeft() + getBarWidth() * _value / mAbsoluteMaxValue;
    }

    // For example, with a max of 100 a touch at the middle of the bar gives 50.
    private int xToValue(final float _x) {
        final float barWidth = getBarWidth();
        // Before layout, or when the view is narrower than two thumbs, there is no bar, so every
        // touch maps to 0.
        if (barWidth <= 0) {
            return 0;
        }
        final int value = Math.round((_x - getBarLeft()) / barWidth * mAbsoluteMaxValue);
        // Touches past either end clamp to 0 or the maximum rather than leaving the scale.
        return Math.max(0, Math.min(mAbsoluteMaxValue, value));
    }

    @Override
    protected void onDraw(final Canvas _canvas) {
        super.onDraw(_canvas);
        // Vertical middle of the padded area, where both the bar and the thumbs are centred.
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float minX = valueToX(mSelectedMinValue);
        final float maxX = valueToX(mSelectedMaxValue);

        mPaint.setStyle(Paint.Style.FILL);
        // The bar is a thick stroked line: the stroke width gives its height, and the round cap
        // adds rounded ends reaching half the height past each end.
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mBarColor);
        _canvas.drawLine(getBarLeft(), centerY, getBarLeft() + getBarWidth(), centerY, mPaint);

        mPaint.setColor(mGreenColor);
        // The green segment between the thumbs, drawn over the grey full-length bar, marks the
        // selected range.
        _canvas.drawLine(minX, centerY, maxX, centerY, mPaint);
        _canvas.drawCircle(minX, centerY, mThumbRadius, mPaint);
        _canvas.drawCircle(maxX, centerY, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent _event) {
        // The action is not masked, so a second finger's pointer events match no case and go to
        // the superclass.
        switch (_event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb is chosen once per gesture. The down event itself moves nothing; only
                // later move events do.
                mPressedThumb = pickThumb(_event.getX());
                // Keeps a surrounding ViewPager or list from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on down is what makes this view receive the move and up events of
                // the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(xToValue(_event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                mPressedThumb = THUMB_NONE;
                if (mOnTouchActionUp != null) {
                    // Fires on every lift, even a tap that left the range unchanged.
                    mOnTouchActionUp.onActionUp();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without calling OnTouchActionUp.
                mPressedThumb = THUMB_NONE;
                return true;
            default:
                return super.onTouchEvent(_event);
        }
    }

    // The nearer thumb wins; when both sit on the same spot, a touch right of it takes the max thumb.
    private int pickThumb(final float _x) {
        final float minDistance = Math.abs(_x - valueToX(mSelectedMinValue));
        final float maxDistance = Math.abs(_x - valueToX(mSelectedMaxValue));
        if (minDistance < maxDistance) {
            return THUMB_MIN;
        }
        if (maxDistance < minDistance) {
            return THUMB_MAX;
        }
        // Tie-break for overlapping thumbs, both at x 200: a touch at 210 takes the max thumb and
        // a touch at 190 the min thumb. Each can then move away, instead of the min thumb being
        // dragged right and held at the max.
        return _x > valueToX(mSelectedMaxValue) ? THUMB_MAX : THUMB_MIN;
    }

    // The min thumb stops at the max thumb and the max thumb at the min thumb.
    private void moveThumb(final int _value) {
        final int oldMin = mSelectedMinValue;
        final int oldMax = mSelectedMaxValue;
        if (mPressedThumb == THUMB_MIN) {
            // Clamping example: with the max at 60, dragging the min thumb to 80 stops it at 60.
            mSelectedMinValue = Math.min(_value, mSelectedMaxValue);
        } else if (mPressedThumb == THUMB_MAX) {
            mSelectedMaxValue = Math.max(_value, mSelectedMinValue);
        }
        // Redraw and the callback happen only on a real change, so moves within the same value
        // stay silent.
        if (oldMin != mSelectedMinValue || oldMax != mSelectedMaxValue) {
            invalidate();
            if (mOnRangeSeekBarChangeListener != null) {
                mOnRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(this, mSelectedMinValue,
                        mSelectedMaxValue);
            }
        }
    }
}
