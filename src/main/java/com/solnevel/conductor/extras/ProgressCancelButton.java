/*
 * A progress bar that acts as a button with centred text, telling a short tap apart from a long
 * press. Pressing starts a one-second countdown that fills the bar; lifting or cancelling the
 * touch stops it and clears the bar. A click reaches the listener only if the bar had not passed
 * 20 when released, and holding for the full second calls onFinish instead.
 */
package com.solnevel.conductor.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.solnevel.conductor.R;

public class ProgressCancelButton extends ProgressBar{

    private Paint textPaint;
    private String text;
    private ProgressCancelListener progressCancelListener;
    /**
     * Last progress set by the countdown, read by the click handler to decide whether the press
     * was short.
     */
    private int lastProgress=0;

    public ProgressCancelButton(Context context) {
        super(context);
        init();
    }

    public ProgressCancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCancelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setProgressCancelListener(ProgressCancelListener progressCancelListener) {
        this.progressCancelListener = progressCancelListener;
    }

    /**
     * The paint is created before setText and setTextSize, because setTextSize and setTextColor
     * skip their work while the paint is null.
     */
    public void init(){
        textPaint = new Paint();
        setText("ACEPTAR");
        setTextSize(50);
        setMax(100);
        setTextColor(getContext().getResources().getColor(R.color.negro));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress under 20 means the finger was lifted within about the first 200 ms of
                // the 1000 ms countdown.
                if (progressCancelListener != null && lastProgress<20) {
                    progressCancelListener.onClick();
                }
            }
        });
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Reset on each press so a value left from an earlier press cannot block
                        // or allow this click.
                        lastProgress=0;
                        countDownTimer.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        countDownTimer.cancel();
                        setProgress(0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        countDownTimer.cancel();
                        setProgress(0);
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view still runs its normal
                // click handling and the click listener above still fires.
                return false;
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the bounds centre centres the text itself: for width 200 and bounds centreX
        // 40, x is 60.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(final String text) {
        this.text = text;
        drawableStateChanged();
    }

    public synchronized void setTextSize(final int sizeInPx) {
        if(textPaint != null)
            textPaint.setTextSize(sizeInPx);
    }

    public void setTextColor(int color) {
        if(textPaint != null)
            textPaint.setColor(color);
        drawableStateChanged();
    }

    /**
     * Runs for 1000 ms with a tick about every 30 ms, so progress climbs from near 0 towards 100
     * while the press is held.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000,30) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Progress counts 10 ms steps left: 1000 ms left gives 100, so 0; 300 ms left gives
            // 30, so 70.
            int i = (int) millisUntilFinished / 10;
            int iProgress = 100-i;
            setProgress(iProgress);
            lastProgress =iProgress;
        }

        @Override
        public void onFinish() {
            // Clearing the bar here means a full hold ends empty, as a released press does.
            setProgress(0);
            if (progressCancelListener != null)
                progressCancelListener.onFinish();
        }
    };

    public interface ProgressCancelListener{
        void onClick();
        void onFinish();
    }
}
