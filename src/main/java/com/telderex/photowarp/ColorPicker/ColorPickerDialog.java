package com.telderex.photowarp.ColorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telderex.photowarp.R;

/**
 * Dialog of Color Picker.
 * <p/>
 * The color picker dialog displays an old and new color for comparison.
 * Clicking the new color passes it to the {@link ColorSelectedListener};
 * any click dismisses the dialog.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener,
        ColorChangedListener {

    /**
     * Null until setOnColorSelectedListener is called; a click on the new color then only
     * dismisses the dialog.
     */
    private ColorSelectedListener colorSelectedListener;

    /**
     * Color picker.
     */
    private ColorPickerView colorPickerView;
    /**
     * Panel of old color.
     */
    private ColorPickerPanelView oldColorPanel;
    /**
     * Panel of new color.
     */
    private ColorPickerPanelView newColorPanel;
   

    /**
     * Creates an instance of the color picker dialog.
     *
     * @param context      The context of the caller
     * @param initialColor Initial color displayed on the dialog.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);

        setupWindow(initialColor);

    }


    /**
     * Setup the Window.
     *
     * @param initialColor Initial color.
     */
    private void setupWindow(int initialColor) {
        // Requests a 32-bit window surface, so the picker's colors are shown with 8 bits per
        // channel.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        initViews(initialColor);
    }

    /**
     * Initialize the color dialog.
     *
     * @param initialColor Initial color.
     */
    private void initViews(int initialColor) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_color_picker, null);

        setContentView(layout);
        setTitle("Choose Color:");
        colorPickerView = layout.findViewById(R.id.color_picker_view);
        oldColorPanel = layout.findViewById(R.id.old_color_panel);
        newColorPanel = layout.findViewById(R.id.new_color_panel);

        ((LinearLayout) oldColorPanel.getParent()).setPadding(
                Math.round(colorPickerView.getDrawingOffset()),
                0,
                Math.round(colorPickerView.getDrawingOffset()),
                0
        );


        oldColorPanel.setOnClickListener(this);
        newColorPanel.setOnClickListener(this);
        // Registered before setColor below, so any change it reports already reaches the new-color
        // panel.
        colorPickerView.setOnColorChangedListener(this);
        // Both panels start from initialColor: the old panel here, the new one through the
        // picker's change callback.
        oldColorPanel.setColor(initialColor);
        colorPickerView.setColor(initialColor, true);

    }

    @Override
    public void onColorChanged(int color) {

        newColorPanel.setColor(color);

    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the new-color panel reports a selection; the old-color panel, like any other view,
        // falls through to dismiss.
        switch (v.getId()) {
            case R.id.new_color_panel: {
                if(colorSelectedListener != null) colorSelectedListener.onColorSelected(newColorPanel.getColor());
                break;
            }
        }
        // Runs for every click, with or without a listener.
        dismiss();
    }

}
