package com.daltalin.dyu.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The self-check ring: the speed ring's grey ring and arc, here for the checks passed so far, with
 * the percentage in its middle.
 */
public class RoundProgressBarCir extends RoundProgressBar {

    public RoundProgressBarCir(Context context) {
        this(context, null);
    }

    public RoundProgressBarCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = 100;
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(100 * progress / max + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, paint);
    }
}
