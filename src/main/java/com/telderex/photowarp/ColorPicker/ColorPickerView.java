/*
 * Draws a saturation/value square with a hue bar to its right and turns touches on them into a
 * colour. The hsv array and alpha hold the picked colour. setColor fills them from an int, and
 * touches change the hue alone or saturation and value together. Both onDraw and onTouchEvent call
 * layoutRects first, so touches map onto the rectangles exactly as they were last drawn at the
 * current size. Each colour change goes out through the listener, if one is set, as an int rebuilt
 * from hsv and alpha.
 */
package com.telderex.photowarp.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation/value square with a hue bar on its right. A touch on either picks the color and
 * reports it to the ColorChangedListener.
 */
public class ColorPickerView extends View {

    /**
     * Hue in degrees, saturation and value in 0..1.
     */
    private final float[] hsv = {0f, 0f, 0f};
    /**
     * hsv has no alpha, so the alpha from the last setColor is kept here and put back into every
     * colour a touch reports.
     */
    private int alpha = 0xff;
    /**
     * Margin in pixels (8 dp) around the drawing and between square and bar; it also sets the
     * marker radius and widens the bar's touch band.
     */
    private final float offset;
    private final float hueWidth;
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2, for example, offset is 16 px and hueWidth 60 px.
        float density = context.getResources().getDisplayMetrics().density;
        offset = 8 * density;
        hueWidth = 30 * density;
    }

    /**
     * Space left around the drawing, so the dialog can line the panels up with it.
     */
    public float getDrawingOffset() {
        return offset;
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Passing callback false loads a starting colour without telling the listener.
     */
    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        if (callback && listener != null) {
            listener.onColorChanged(color);
        }
        invalidate();
    }

    private void layoutRects() {
        // Example at density 1 and width 300: hueRect spans x 262..292, and svRect spans x 8..254,
        // both between y 8 and height − 8.
        float bottom = getHeight() - offset;
        hueRect.set(getWidth() - offset - hueWidth, offset, getWidth() - offset, bottom);
        svRect.set(offset, offset, hueRect.left - offset, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutRects();
        paint.setStyle(Paint.Style.FILL);
        int pureHue = Color.HSVToColor(new float[] {hsv[0], 1f, 1f});
        // The white-to-pure-hue gradient across x gives saturation; the transparent-to-black layer
        // drawn over it gives value down y, so the two draws must stay in this order.
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pureHue,
                Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.TRANSPARENT,
                Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        // Seven stops at 0, 60 … 360 degrees; the last repeats red, so the bar runs through every
        // hue from top to bottom.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // The marker is black on light colours and white on dark ones, so it stays visible.
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        // Value 1 sits at the top of the square, so y is taken from 1 − value.
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(),
                svRect.top + (1f - hsv[2]) * svRect.height(), offset / 2, paint);
        float hueY = hueRect.top + hsv[0] / 360f * hueRect.height();
        paint.setColor(Color.BLACK);
        canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Any other action, such as the lift, is consumed but changes nothing.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        layoutRects();
        float x = event.getX();
        float y = event.getY();
        // The gap left of the bar counts as the bar. At density 1 with width 300, any x from 254
        // rightwards picks a hue.
        if (x >= hueRect.left - offset) {
            // Clamped, so a drag past either end of the bar gives hue 0 or 360.
            hsv[0] = clamp((y - hueRect.top) / hueRect.height()) * 360f;
        } else {
            hsv[1] = clamp((x - svRect.left) / svRect.width());
            hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
        }
        // Reported from hsv directly, so a grey keeps the hue that was picked.
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(alpha, hsv));
        }
        invalidate();
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
