/*
 * Draws a smoothed line graph: the points from setCoordinates are scaled so that setMaxX and
 * setMaxY reach the right and top of the plot, joined by cubic Bézier segments, and labeled on the
 * left with the y values max, half and zero. onDraw first writes tangent offsets into each point's
 * dx and dy, then reads them back as control points, so each draw changes the caller's Point
 * objects. setCoordinates, setMaxX and setMaxY must all be called before the first draw.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.utils.Point;
import com.ixravex.getfitplus.utils.RoundUtils;

import java.util.List;

public final class GraphView extends View {

	private final int mDrawColor = getResources().getColor(R.color.custom_green_text_color);
	private final Paint mPaint;
	private final TextPaint mTextPaint;
	private List<Point> mPoints;
	private int mWidth;
	private int mHeight;
	private float mMaxX;
	private float mMaxY;
	/**
	 * Despite its name, this is also the left margin: x coordinates start PADDING_BOTTOM pixels in
	 * from the left edge.
	 */
	private final int PADDING_BOTTOM = 40;
	private final int PADDING_TOP = 10 ;
	private Path mPath;
	
	public GraphView(Context _context) {
		super(_context);
		// Create Paint-instance
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(mDrawColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// Create text paint
		mTextPaint = new TextPaint();
		mTextPaint.setColor(mDrawColor);
		mTextPaint.setTextSize(20);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Take the given width unless it is unspecified
		final int MeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		// With UNSPECIFIED the previous size is kept, and that size is 0 until a bounded measure
		// pass has run.
		if (MeasureSpecMode != MeasureSpec.UNSPECIFIED) {
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Take the given height unless it is unspecified
		final int HeightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		if (HeightMeasureSpecMode != MeasureSpec.UNSPECIFIED) {
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(mWidth, mHeight);
	}
	
    public void setCoordinates(List<Point> _points)
    {
        mPoints = _points;
    }
    
    public void setMaxX(float _maxX)
    {
    	mMaxX = _maxX;
    }
    
    public void setMaxY(float _maxY)
    {
    	mMaxY = _maxY;
    }
    
    @Override
    public void onDraw(final Canvas _canvas)
    {
        super.onDraw(_canvas);
        mPath = new Path();
        // Pixels per x unit span the width minus both paddings, as for y below, so mMaxX sits
        // PADDING_TOP in from the right edge.
        final float ofsetX = (mWidth - PADDING_BOTTOM - PADDING_TOP) / mMaxX;
        // Example: mHeight 250 leaves 200 pixels; with mMaxY 100 that is 2 pixels per unit, so y =
        // 50 is drawn at 250 - 40 - 100 = 110.
        final float ofsetY = (mHeight - PADDING_BOTTOM - PADDING_TOP) / mMaxY;
        float x0, y0, x3, y3, xt1, yt1, xt2, yt2;
        int k = 6;
        // At least two points are needed, because the first and last points each read one
        // neighbour; with a single point only moveTo is issued and nothing visible is drawn.
        if (mPoints.size() > 1) {
            for (int i = 0; i < mPoints.size(); i++) {
                if(i > -1){
                	final Point currentPoint = mPoints.get(i);
                	if (i == 0) {
                		final Point nextPoint = mPoints.get(i + 1);
                		currentPoint.dx = ((nextPoint.x - currentPoint.x) / k);
                		currentPoint.dy = ((nextPoint.y - currentPoint.y) / k);
                	} else if (i == mPoints.size() - 1) {
                		final Point prevPoint = mPoints.get(i - 1);
                		currentPoint.dx = ((currentPoint.x - prevPoint.x) / k);
                		currentPoint.dy = ((currentPoint.y - prevPoint.y) / k);
                	} else {
                		final Point nextPoint = mPoints.get(i + 1);
                		final Point prevPoint = mPoints.get(i - 1);
                		// An inner point's tangent is a sixth of the span between its two
                		// neighbours, e.g. x values 0, 6, 12 give the middle point dx 2; the end
                		// points use their single neighbouring gap instead.
                		currentPoint.dx = ((nextPoint.x - prevPoint.x) / k) ;
                		currentPoint.dy = ((nextPoint.y - prevPoint.y) / k) ;
                	}
                }
            }
        }
        boolean firstStart = true;
        for (int i = 0; i < mPoints.size(); i++) {
            final Point currentPoint = mPoints.get(i);
            if (firstStart) {
                firstStart = false;
                x0 = PADDING_BOTTOM + (currentPoint.x * ofsetX);
                y0 = mHeight - PADDING_BOTTOM - (currentPoint.y * ofsetY);
                mPath.moveTo(x0, y0);
            } else {
                final Point prevPoint = mPoints.get(i - 1);
                // Each segment leaves the previous point along that point's tangent and arrives at
                // the current point against its own, so adjacent segments share a direction at
                // every joint and the curve has no corners.
                xt1 = PADDING_BOTTOM + ((prevPoint.x + prevPoint.dx) * ofsetX);
                yt1 = mHeight - PADDING_BOTTOM - ((prevPoint.y + prevPoint.dy) * ofsetY);
                xt2 = PADDING_BOTTOM + ((currentPoint.x - currentPoint.dx) * ofsetX);
                yt2 = mHeight - PADDING_BOTTOM - ((currentPoint.y - currentPoint.dy) * ofsetY);
                x3 = PADDING_BOTTOM + (currentPoint.x * ofsetX);
                y3 = mHeight - PADDING_BOTTOM - (currentPoint.y * ofsetY);
                mPath.cubicTo(xt1, yt1, xt2, yt2, x3, y3);
            }
        }
        final String yAxisMaxString = String.valueOf(RoundUtils.roundToDecimals(mMaxY));
        // Labels are drawn at x = 0; with mHeight 250 the baselines of the max, half and zero
        // labels are 20, 125 and 230, the zero label sitting 20 pixels below the plot's zero line
        // at 210.
        _canvas.drawText(yAxisMaxString, 0.0f, PADDING_TOP * 2.0f , mTextPaint);
        final String yAxisHalfString = String.valueOf(RoundUtils.roundToDecimals(mMaxY / 2));
        _canvas.drawText(yAxisHalfString, 0.0f, (mHeight - PADDING_BOTTOM) / 2 + PADDING_TOP * 2.0f , mTextPaint);
        final String yAxisZeroString = String.valueOf(0);
        _canvas.drawText(yAxisZeroString, 0.0f, mHeight - PADDING_BOTTOM + PADDING_TOP * 2.0f , mTextPaint);
       _canvas.drawPath(mPath, mPaint);
    }
    
    /**
     * Function to get the height of text drawn on canvas
     */
    private float getTextHeight(final String _text, final TextPaint _textPaint) {
        Rect bounds = new Rect();
        _textPaint.getTextBounds(_text, 0, _text.length(), bounds);
        // The height comes from the tight glyph bounds measured with the given paint, so it
        // depends on the characters drawn, not just the text size.
        return bounds.height();
    }
   
}
