/*
 * Draws a red filled circle with centred white bold text in the top-right corner of its bounds,
 * and only once a non-empty label has been set. setCount and setLetter store the label and the
 * show flag, then call invalidateSelf so draw runs again with the new text.
 */
package com.solnevel.conductor.boletines;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {

    /**
     * Reused by draw to measure the label, so no Rect is allocated per frame.
     */
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    /**
     * Stays false until setCount gets a positive number or setLetter gets a non-empty string;
     * while false, draw returns before painting anything.
     */
    private boolean mWillDraw=false;
    private Paint mBadgePaint;
    private Paint mTextPaint;

    /**
     * Only the starting size; draw overwrites the text size with the circle radius on every call.
     */
    private float mTextSize=16;


    public BadgeDrawable() {

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the shorter side less half a pixel: for 48x48 bounds, 48/2 =
        // 24, minus 1 = 23, halved = 11.5, giving a centre at (34.5, 13.5).
        float radius = ((Math.min(width, height) / 2) - 1)/2;
        float centerX = width - radius - 2 ;
        float centerY = radius + 2 ;

        // Tying the text size to the radius keeps the label in proportion to the badge, 11.5 px in
        // the 48x48 example.
        mTextPaint.setTextSize(radius);


        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);


        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // drawText takes the baseline as y, so moving down by half the glyph height centres the
        // text vertically on centerY; Align.CENTER already centres it horizontally.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(mCount, centerX, textY, mTextPaint);



    }

    /*
     Sets the count (i.e notifications) to display.
     */
    public void setCount(int count) {
        // The text is stored even for zero or negative counts, but the badge is then hidden.
        mCount = Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
        invalidateSelf();
    }

    public void setLetter(String letter) {
        // A null letter throws NullPointerException at length() on the next line.
        mCount = letter;

        // Only draw a badge if there are notifications.
        mWillDraw = mCount.length() > 0;
        invalidateSelf();
    }



    /**
     * Alpha and colour filters are ignored, so the paints keep their fixed colours.
     */
    @Override public void setAlpha(int alpha) {}
    @Override public void setColorFilter(ColorFilter cf) {}
    @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
