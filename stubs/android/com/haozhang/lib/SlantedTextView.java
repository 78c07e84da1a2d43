/*
 * Replacement for the SlantedTextView widget (com.haozhang.lib, not served by a registry): a small
 * working corner ribbon that draws its text on a slanted band. Only the members this app calls.
 */
package com.haozhang.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint band = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        band.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setSlantedBackgroundColor(int color) {
        band.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float b = Math.min(w, h) / 2;
        // a band across the top right corner, from the top edge to the right edge
        Path path = new Path();
        path.moveTo(w - 2 * b, 0);
        path.lineTo(w - b, 0);
        path.lineTo(w, b);
        path.lineTo(w, 2 * b);
        path.close();
        canvas.drawPath(path, band);
        canvas.save();
        canvas.rotate(45, w - b, b);
        canvas.drawText(text, w - b, b - b / 2 + textPaint.getTextSize() / 3, textPaint);
        canvas.restore();
    }
}
