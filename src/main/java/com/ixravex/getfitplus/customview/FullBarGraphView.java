/*
 * Draws a bar chart on a 0 to 100 scale, or a single bar with a text description. setData keeps
 * the points, precomputes one color per value and requests layout. onMeasure derives bar width,
 * bar area height and pixels per unit from the view size and bar count, and onDraw draws axis
 * labels, then either the single bar or one thick line per index. setData must run before the
 * first measure, since onMeasure divides by the bar count, which is zero until then. One Paint
 * serves all drawing, so its color, stroke and text size carry over between calls.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.ixravex.getfitplus.R;

public final class FullBarGraphView extends View {

    /**
     * Alpha out of 255 for the faded full-height track drawn behind each bar in that bar's own
     * color.
     */
    public final static int BACKGROUND_ALPHA_VALUE = 50;

    public static final int BAR_WIDTH_FOR_SINGLE_BAR = 60;

    public static final int HORIZONTAL = 1;

    public static final int LEFT_MARGIN_FOR_SINGLE_BAR = 30;

    public static final int VERTICAL = 0;

    private int mBarHeight;

    private int mBarWidth;

    /**
     * Width of the maximum-value axis label; bars are shifted right by it so they clear the
     * labels.
     */
    private float mBw;

    /**
     * The label width divided by the bar count, taken off each bar's spacing and stroke so every
     * bar still fits.
     */
    private float mBwForBar;

    /**
     * Pixels per data unit, the bar area height divided by the maximum value.
     */
    private float mCoefficient;

    private int[] mColors;

    private int mCountBar;

    private PointF[] mData = new PointF[7];

    private int mHalfBarWidth;

    private int mHeight = 0;

    private int mMainColor;

    private float mMaxY;

    private float[] mMainColorHSV = new float[3];

    private int mNoValueColor;

    private int mOrientation = VERTICAL;

    private Paint mPaint;

    private int mSecondaryColor;

    private String mSleepDescriptionMax;

    private String mSleepDescriptionMedium;

    private String mSleepDescriptionMin;

    private int mWidth = 0;

    public FullBarGraphView(final Context _context) {
        this(_context, VERTICAL);
    }

    public FullBarGraphView(final Context _context, final int _orientation) {
        super(_context);

        init(_context);
        mOrientation = _orientation;
    }

    private void init(Context _context)
    {
        mMainColor = _context.getResources().getColor(R.color.main_color_graph);
        mSecondaryColor = _context.getResources().getColor(R.color.secondary_color_graph);
        mNoValueColor = _context.getResources().getColor(R.color.no_value_color_graph);

        mSleepDescriptionMax = _context.getString(R.string.sleep_description_max);
        mSleepDescriptionMedium = _context.getString(R.string.sleep_description_medium);
        mSleepDescriptionMin = _context.getString(R.string.sleep_description_min);

        Color.colorToHSV(mMainColor, mMainColorHSV);

        for (int i = 0; i < 7; i++) {
            mData[i] = new PointF(0, 0);
        }

        mPaint = new Paint();
        mPaint.setColor(mMainColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    private void searchMaxValue() {
        mMaxY = mData[0].y;

        for (int i = 1; i < mData.length; i++) {
            if (mMaxY < mData[i].y) {
                mMaxY = mData[i].y;
            }
        }
    }

    public final void setData(final PointF[] _data) {
        setData(_data, 7);
    }

    public final void setData(final PointF[] _data, final int _barCount) {
        // The caller's PointF objects are stored, not copied, so later edits to them change drawn
        // heights, while the colors stay as computed here.
        mData = new PointF[_data.length];
        mColors = new int[_data.length];

        for (int i = 0; i < _data.length; i++) {
            mData[i] = _data[i];
            mColors[i] = getBarColorForValue(_data[i].y);
        }

        mCountBar = _barCount;
        // The scale is fixed at 100; heights are not clamped, so a larger value reaches above the
        // top of the bar area.
        mMaxY = 100;

        // Bar widths and the coefficient depend on the bar count, and onMeasure computes them.
        requestLayout();
        invalidate();
    }

    @Override
    public final void onDraw(final Canvas _canvas) {
        super.onDraw(_canvas);

        _canvas.save();

        // Measured with the paint's current text size, which a single-bar draw leaves at 30.
        final Rect rect = getTextBounds(roundString(mMaxY));

        mBw = rect.width();
        mBwForBar = mBw / mCountBar;
        // Narrows the stroke from the base width that onMeasure sets, so each draw gives the same.
        mPaint.setStrokeWidth(mBarWidth / 1.1f - mBwForBar);

        int bh = rect.height();

        mPaint.setColor(mMainColor);

        // The three axis labels go at the top, the middle and the baseline of the bar area, and
        // only when there is more than one bar.
        if (mCountBar > 1) {
            _canvas.drawText(roundString(mMaxY), 0, bh, mPaint);
        }

        bh = getTextBounds(roundString(mMaxY / 2f)).height();

        if (mCountBar > 1) {
            // The first term is about half the bar area height, so this label centers on the bar
            // area's midpoint.
            _canvas.drawText(roundString(mMaxY / 2f), 0, (mHeight / 2 - ((mHeight - mBarHeight) / 2))
                    + bh / 2, mPaint);
        }

        bh = getTextBounds(roundString(0f)).height();

        if (mCountBar > 1) {
            _canvas.drawText(roundString(0f), 0, mBarHeight + bh / 2, mPaint);
        }


        if (mCountBar == 1){
            drawSingleBarWithDescription(_canvas);
        } else {
            // Runs to the bar count rather than the data length; drawLine handles indices past the
            // data.
            for (int i = 0; i < mCountBar; i++) {
                drawLine(_canvas, i);
            }
        }

        _canvas.restore();
    }

    // Labels are drawn rotated when there are more than 7 bars, plain otherwise.
    private void drawText(final Canvas _canvas, final String _text,
                              float _x, float _y) {

        // Nothing is drawn for a count of one or less. The rotation pivots on the text bounds'
        // center offset by the target point.
        if (mCountBar > 7) {
            _canvas.save();

            final Rect rect = new Rect();
            mPaint.getTextBounds(_text, 0, _text.length(), rect);

            _canvas.rotate(-90, rect.exactCenterX() + _x, rect.exactCenterY()
                    + _y);

                _canvas.drawText(_text, _x + 5, _y + 7, mPaint);

            _canvas.restore();
        } else if (mCountBar <= 7 && mCountBar > 1){
            _canvas.drawText(_text, _x, _y, mPaint);
        }



    }

    private void drawHorizontalBar(final Canvas _canvas, final float _textWidth) {

        final float Y = mData[0].y;

        mPaint.setColor(mSecondaryColor);
        _canvas.drawRect(_textWidth, 0, mBarWidth, mBarHeight, mPaint);

        mPaint.setColor(mMainColor);
        _canvas.drawRect(_textWidth, 0, (mBarWidth - _textWidth) * Y / 100,
                mBarHeight, mPaint);
    }

    private void drawSingleBarWithDescription(final Canvas _canvas){
        final float Y = mData[0].y;
        final int barColor = mColors[0];

        final int barBackgroundColor = Color.argb(BACKGROUND_ALPHA_VALUE, Color.red(barColor), Color.green(barColor), Color.blue(barColor));

        mPaint.setColor(barBackgroundColor);
        // The track spans x from 30 to 90; the fill rises from the baseline by coefficient times
        // value, so 40 at 2 pixels per unit fills the bottom 80 pixels.
        _canvas.drawRect(LEFT_MARGIN_FOR_SINGLE_BAR, 0, LEFT_MARGIN_FOR_SINGLE_BAR + BAR_WIDTH_FOR_SINGLE_BAR, mBarHeight, mPaint);
        mPaint.setColor(barColor);
        _canvas.drawRect(LEFT_MARGIN_FOR_SINGLE_BAR, mBarHeight - mCoefficient * Y, LEFT_MARGIN_FOR_SINGLE_BAR + BAR_WIDTH_FOR_SINGLE_BAR, mBarHeight, mPaint);

        final int textSize = 20;
        // This size, and the 30 set below, stays on the shared paint and affects later label
        // measurements.
        mPaint.setTextSize(textSize);

        final String valueString = Math.round(mData[0].y) + "%";
        final Rect valueTextBounds = getTextBounds(valueString);
        final int valueTextHeight = valueTextBounds.height();

        // Centers the rounded percentage under the bar at x = 60, vertically within the bottom
        // strip.
        _canvas.drawText(valueString, (LEFT_MARGIN_FOR_SINGLE_BAR + BAR_WIDTH_FOR_SINGLE_BAR / 2) - valueTextBounds.exactCenterX(),  mBarHeight + ((mHeight - mBarHeight) + valueTextHeight)/2, mPaint);

        final TextPaint descriptionTextPaint = new TextPaint();
        descriptionTextPaint.setColor(barColor);
        descriptionTextPaint.setTextSize(30);
        descriptionTextPaint.setTextAlign(Paint.Align.LEFT);
        descriptionTextPaint.setAntiAlias(true);
        mPaint.setTextSize(30);
        String descriptionString = getDescriptionTextForValue(mData[0].y);

        // The description wraps in the canvas width minus 120 and starts 120 pixels in; the
        // vertical offset centers it within the canvas height less the bottom strip.
        final StaticLayout descriptionTextLayout = new StaticLayout(descriptionString, descriptionTextPaint, _canvas.getWidth() - 60 - 60, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        final int descriptionTextHeight = descriptionTextLayout.getHeight();
        _canvas.save();
        _canvas.translate(60 + 60, (_canvas.getHeight() - (mHeight - mBarHeight) - descriptionTextHeight) / 2);
        descriptionTextLayout.draw(_canvas);
        _canvas.restore();
    }

    private void drawLine(final Canvas _canvas, final int _pos) {

        final int X;
        int barColor;

        if (_pos == 0) {
            // Bars are spaced by bar width minus each bar's share of the label width, then shifted
            // right by the label width. With bar width 100, label width 35 and seven bars (share
            // 5), indices 0, 1 and 2 land at x = 82, 180 and 275.
            X = (int) (mHalfBarWidth + mBw - mBwForBar / 2);
        } else {
            X = (int) ((mBarWidth - mBwForBar) * _pos + mHalfBarWidth + mBw);
        }

        final float Y;

        // An index beyond the data draws as zero in the no-value color.
        if (mData.length > _pos) {
            Y = mData[_pos].y;
            barColor = mColors[_pos];
        } else {
            barColor = getBarColorForValue(0);
            Y = 0;
        }

        final int barBackgroundColor = Color.argb(BACKGROUND_ALPHA_VALUE, Color.red(barColor), Color.green(barColor), Color.blue(barColor));

        mPaint.setColor(barBackgroundColor);
        _canvas.drawLine(X, 0, X, mBarHeight, mPaint);
        mPaint.setColor(barColor);
        _canvas.drawLine(X, mBarHeight, X, mBarHeight - mCoefficient * Y, mPaint);

        final Rect rect = getTextBounds(String.valueOf(_pos));
        final int x_h = rect.height();

        // The index label is centered under its bar, with the baseline one text height below the
        // middle of the bottom strip.
        drawText(_canvas, String.valueOf(_pos), X - rect.exactCenterX(),
                mBarHeight + (mHeight - mBarHeight)/2 + x_h);
    }

    private Rect getTextBounds(final String _str) {
        final Rect rect = new Rect();
        mPaint.getTextBounds(_str, 0, _str.length(), rect);

        return rect;
    }

    // Scales the hue of the main color by the value (clamped to 0..100); non-positive values get the no-value color.
    private int getBarColorForValue(float value){
        // With a main hue of 120 degrees, a value of 50 gives hue 60, and 150 is clamped to 100
        // and keeps 120; saturation and brightness stay those of the main color.
        int colorToReturn;

        if (value > 100){
            value = 100;
        } else if (value <= 0){
            value = 0;
        }

        if (value > 0){
            final float newHue = mMainColorHSV[0]*(value/100);
            colorToReturn = Color.HSVToColor(new float[] {newHue, mMainColorHSV[1], mMainColorHSV[2]});
        } else {
            colorToReturn = mNoValueColor;
        }

        return colorToReturn;
    }

    private String getDescriptionTextForValue(float value){
        String stringToReturn;

        // Splits the scale in thirds: 20 gives the minimum text, 50 the medium, 80 the maximum,
        // and zero or less the fixed text N.A.
        if (value <= 0){
            stringToReturn = "N.A.";
        } else if (value < 33.33f){
            stringToReturn = mSleepDescriptionMin;
        } else if (value < 66.66f){
            stringToReturn = mSleepDescriptionMedium;
        } else {
            stringToReturn = mSleepDescriptionMax;
        }

        return stringToReturn;
    }

    /**
     * An unspecified dimension keeps its previous size. Width 700, height 220 and seven bars give
     * bar width 100, a bar area 200 high above a 20-pixel label strip, and 2 pixels per unit at
     * maximum 100.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        mBarWidth = mWidth / mCountBar;
        mHalfBarWidth = mBarWidth / 2;
        mBarHeight = mHeight - 20;

        mCoefficient = (mBarHeight) / mMaxY;

        mPaint.setStrokeWidth(mBarWidth / 1.1f);

        setMeasuredDimension(mWidth, mHeight);
    }

    // Truncates to one decimal place.
    private String roundString(final float _var) {
        // The cast cuts toward zero, so 49.97 becomes 499 and then 49.9, and 100 gives 100.0.
        return String.valueOf(((int) (_var * 10)) / 10f);
    }
}
