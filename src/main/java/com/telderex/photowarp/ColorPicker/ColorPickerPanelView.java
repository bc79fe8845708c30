package com.telderex.photowarp.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills itself with its color; the dialog shows the old and the new color in two of these.
 */
public class ColorPickerPanelView extends View {

    /**
     * Color shown by the panel, opaque black until setColor.
     */
    private int color = 0xff000000;

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }
}
