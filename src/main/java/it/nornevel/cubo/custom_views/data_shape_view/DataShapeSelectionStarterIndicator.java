/*
 * Draws a horizontal progress line near the bottom of the view: a faint track with an
 * accent-colored segment over it. setLineLength sets the segment's length from a value range.
 * onSizeChanged computes the geometry and resets the segment to zero length. Because the target
 * length comes from maxWidth, which is set there, setLineLength gives a meaningful length only
 * after layout and must be called again after each resize.
 */
package it.nornevel.cubo.custom_views.data_shape_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import it.nornevel.cubo.R;
import it.nornevel.cubo.utilities.CuboMathUtilities;

public class DataShapeSelectionStarterIndicator extends View {

    private static final float LINE_STROKE_WIDTH = 5.0f;

    private Paint mWhiteLinePaint;
    private Paint mLinePaint;


    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int contentWidth;
    private int contentHeight;
    private int maxWidth;

    private float lineHeight;
    private float lineLength;

    public DataShapeSelectionStarterIndicator(Context context) {
        super(context);
        init(null, 0);
    }

    public DataShapeSelectionStarterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DataShapeSelectionStarterIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * attrs and defStyle are not read. Both paints share anti-aliasing and stroke width and differ
     * only in color, so the segment covers the track exactly where they overlap.
     */
    private void init(AttributeSet attrs, int defStyle) {
        mLinePaint = new Paint();
        mLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        mLinePaint.setStrokeWidth(LINE_STROKE_WIDTH);

        mWhiteLinePaint = new Paint();
        mWhiteLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mWhiteLinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.whiteAlpha02, null));
        mWhiteLinePaint.setStrokeWidth(LINE_STROKE_WIDTH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        contentWidth = getWidth() - paddingLeft - paddingRight;
        contentHeight = getHeight() - paddingTop - paddingBottom;

        // The full-scale length runs 20 px past the view's right edge, so the track is clipped at
        // the edge and a full value reaches it.
        maxWidth = getWidth() + 20;

        // Raising the line by half the 5 px stroke puts the stroke's lower edge at y =
        // contentHeight. For example, with contentHeight 40 the line sits at 37.5 and spans 35 to
        // 40.
        lineHeight = contentHeight - (LINE_STROKE_WIDTH / 2.0f);
        lineLength = 0.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is drawn first and the accent segment over it, both starting at x 0 on the
        // same row.
        canvas.drawLine(0, lineHeight, maxWidth, lineHeight, mWhiteLinePaint);
        canvas.drawLine(0, lineHeight, lineLength, lineHeight, mLinePaint);
    }

    /**
     * Converts value, taken within min..max, into a length on the 0..maxWidth scale using
     * CuboMathUtilities.map. invalidate then schedules onDraw to show the new length.
     */
    public void setLineLength(int min, int max, int value) {
        lineLength = CuboMathUtilities.map(value, min, max, 0.0f, maxWidth);
        invalidate();
    }
}
