/*
 * Runs the photo-effect editing screen. onCreate finds the views, wires each button and the image
 * view to listener objects, starts loading the interstitial ad and launches LoadImageTask. The
 * static currentMode picks the effect. switchPreset moves filter parameters, brush size and
 * hardness between imageView and the per-mode arrays, shows the option panel for the new mode and
 * calls syncSeekBars so the sliders match those parameters. Brush modes re-render through
 * applyPreview, and in mode 10 a colour from the picker reaches colors through onColorSelected.
 * Gallery and camera results arrive in onActivityResult and are loaded by separate tasks.
 */
package com.telderex.photowarp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BasicActivity extends Activity implements com.telderex.photowarp.ColorPicker.ColorSelectedListener {
    /**
     * Set in onCreate from the static currentMode: false for modes 0, 1, 2, 6 and 7, true
     * otherwise. Because currentMode is static, the mode left by an earlier instance decides it.
     */
    public static boolean isBrushMode;
    // True in the brush modes, where strokes mark where the effect goes; false in modes 0, 1,
    // 2, 6 and 7, where the effect fills a disc.
    static boolean isFullSize;
    /**
     * Request codes passed back to onActivityResult, which uses them to tell a gallery pick (1)
     * from a camera capture (2).
     */
    public static int galleryRequestCode = 1;
    public static int cameraRequestCode = 2;
    /**
     * Static palette of three entries that onColorSelected overwrites at colorIndex in mode 10, so
     * a picked colour persists across instances.
     */
    static int[] colors = {Color.BLACK, -16777080, Color.WHITE};
    /**
     * savedBrushSizes uses these values as per-mode defaults, and switchPreset compares brush
     * sizes against them exactly.
     */
    public static float bigSize = 50.0F;
    /**
     * smallSize is the starting brush size for every mode except 9 and 10, which start at bigSize
     * according to savedBrushSizes.
     */
    public static float smallSize = 35.0F;
    public static float microSize = 20.0F;
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    static Context activityContext = null;
    /**
     * Index of the active effect, 0 to 13, matching the 14 rows of savedParams, savedBrushSizes
     * and savedHardness. syncSeekBars, applyPreview, onColorSelected and onCreate all branch on
     * it. It is static, so it survives the activity being recreated.
     */
    static int currentMode = 0;
    /**
     * Shown by switchPreset only in the brush modes, together with the cancel and full buttons.
     */
    Button eraseButton;
    OptionsBar optionsBar;
    /**
     * switchPreset hides each of these option layouts first and then makes visible only those the
     * new mode uses.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout24;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private LinearLayout layout6;
    private LinearLayout doubleLayout1;
    private LinearLayout doubleLayout2;
    private LinearLayout sizeHardnessLayout;
    private TextView optionLabel1;
    private TextView optionLabel4;
    private TextView doubleOptionLabel1;
    private TextView doubleOptionLabel2;
    private TextView doubleOptionLabel2_1;
    private TextView doubleOptionLabel2_2;
    private TextView doubleLabel1;
    private TextView doubleLabel2;
    private SeekBar seekBar1;
    private SeekBar seekBar4;
    private SeekBar doubleSeekBar1;
    private SeekBar doubleSeekBar2;
    private SeekBar doubleSeekBar2_1;
    private SeekBar doubleSeekBar2_2;
    private Button midtonesButton;
    private Button sizeBigButton;
    private Button sizeSmallButton;
    private Button sizeMicroButton;
    private Button hardnessBigButton;
    private Button hardnessSmallButton;
    private Button hardnessMicroButton;
    /**
     * Created and given its ad unit and listener in onCreate before loadInterstitialAd first runs.
     */
    InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Holds the live filterParams (indices 0 to 8 are read and written here), brushSize and
     * hardness that switchPreset swaps in and out per mode.
     */
    CustomImageView imageView;
    private ImageView dropFramesView;
    private ImageView dropOptionsView;
    ScrollView toolbarScroll;
    private Button saveShareButton;
    private Button loadButton;
    private Button applyButton;
    private Button fullButton;
    private Button cancelButton;
    /**
     * Set to the text "NO IMAGE" in onCreate and to null in onDestroy.
     */
    String imagePath = "";
    int optionsBarState = 2;
    int toolbarState = 2;
    String lastPath = "";
    /**
     * True only between onStart and onStop, so other code can tell whether the screen is visible.
     */
    boolean isRunning = false;
    // Filter parameters remembered per effect mode
    float[][] savedParams = {{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, -180.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 16.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 1.0F, 1.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 50.0F, 50.0F, 0.0F, 0.15F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 0.0F, 25.0F, 25.0F, 35.0F, 35.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 0.0F, 16.0F, 0.0F, 0.0F, 0.0F, 50.0F, 0.0F, 0.0F},
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, -1.677708E07F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F},
            {0.0F, 1.0F, 16.0F, 0.0F, 0.0F, 0.0F, 50.0F, 0.0F, 0.0F},
            {0.0F, 2.0F, 5.0F, 0.0F, 0.0F, 0.0F, 50.0F, 0.0F, 0.0F}};
    // Brush size remembered per effect mode
    float[] savedBrushSizes = {smallSize, smallSize, smallSize, smallSize, smallSize, smallSize,
            smallSize, smallSize, smallSize, bigSize, bigSize, smallSize, smallSize, smallSize};
    // Brush hardness remembered per effect mode
    float[] savedHardness = {0.5F, 0.5F, 0.5F, 0.5F, 0.5F, 0.0F, 0.5F, 0.5F, 0.5F, 1.0F, 0.5F, 0.5F, 0.5F, 0.5F};
    /**
     * Which slot of colors the picker result overwrites in onColorSelected; it starts at 0, the
     * black slot.
     */
    int colorIndex = 0;

    /**
     * Highlights one hardness button by giving it the plain drawable and the others the "2"
     * variant. switchPreset maps hardness 1.0 to 0, 0.5 to 1 and 0.0 to 2. Any other argument
     * changes nothing, so the previous highlight stays.
     */
    final void updateHardnessButtons(int selected) {
        switch (selected) {
            case 0:
                hardnessBigButton.setBackgroundResource(R.drawable.hardness_big);
                hardnessSmallButton.setBackgroundResource(R.drawable.hardness_small2);
                hardnessMicroButton.setBackgroundResource(R.drawable.hardness_micro2);
                break;
            case 1:
                hardnessBigButton.setBackgroundResource(R.drawable.hardness_big2);
                hardnessSmallButton.setBackgroundResource(R.drawable.hardness_small);
                hardnessMicroButton.setBackgroundResource(R.drawable.hardness_micro2);
                break;
            case 2:
                hardnessBigButton.setBackgroundResource(R.drawable.hardness_big2);
                hardnessSmallButton.setBackgroundResource(R.drawable.hardness_small2);
                hardnessMicroButton.setBackgroundResource(R.drawable.hardness_micro);
                break;
            default:
                break;
        }
    }

    /**
     * Requests a fresh interstitial with a default AdRequest. interstitialAd must already exist,
     * so this works only after onCreate has created it.
     */
    final void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    /**
     * Same pattern as updateHardnessButtons, for the size buttons: 0 for bigSize (50), 1 for
     * smallSize (35) and 2 for microSize (20). Other values leave the drawables as they are.
     */
    final void updateSizeButtons(int selected) {
        switch (selected) {
            case 0:
                sizeBigButton.setBackgroundResource(R.drawable.circle_big);
                sizeSmallButton.setBackgroundResource(R.drawable.circle_small2);
                sizeMicroButton.setBackgroundResource(R.drawable.circle_micro2);
                break;
            case 1:
                sizeBigButton.setBackgroundResource(R.drawable.circle_big2);
                sizeSmallButton.setBackgroundResource(R.drawable.circle_small);
                sizeMicroButton.setBackgroundResource(R.drawable.circle_micro2);
                break;
            case 2:
                sizeBigButton.setBackgroundResource(R.drawable.circle_big2);
                sizeSmallButton.setBackgroundResource(R.drawable.circle_small2);
                sizeMicroButton.setBackgroundResource(R.drawable.circle_micro);
                break;
            default:
                break;
        }
    }

    // Moves the seek bars to match the image view's current filter parameters
    public void syncSeekBars() {
        // Each bar works on a 0 to 1000 scale, so a parameter range [min, max] maps as (p - min) *
        // 1000 / (max - min), truncated to int. Only modes 1, 2, 6 and 7 have sliders to sync.
        switch (currentMode) {
            case 1:
                {
                    int progress = seekBar1.getProgress();
                    // Angle or amount in -360 to 360. For example, mode 1's default 80 gives (440
                    // * 1000 / 720) = 611.1, so 611, and mode 2's default -180 gives 250.
                    int target = (int) ((imageView.filterParams[1] + 360.0F) * 1000.0F / 720.0F);
                    // Skips the call when the bar already shows the value.
                    if (target != progress) {
                        seekBar1.setProgress(target);
                    }
                    break;
                }
            case 2:
                {
                    int progress = seekBar1.getProgress();
                    int target = (int) ((imageView.filterParams[1] + 360.0F) * 1000.0F / 720.0F);
                    if (target != progress) {
                        seekBar1.setProgress(target);
                    }
                    break;
                }
            case 6:
                {
                    int progress = doubleSeekBar1.getProgress();
                    // Scale X in 0 to 100, so the default 50 lands at 500.
                    int target = (int) ((imageView.filterParams[1] - 0.0F) * 1000.0F / 100.0F);
                    if (target != progress) {
                        doubleSeekBar1.setProgress(target);
                    }
                    int progress1 = doubleSeekBar2.getProgress();
                    int target1 = (int) ((imageView.filterParams[2] - 0.0F) * 1000.0F / 100.0F);
                    if (target1 != progress1) {
                        doubleSeekBar2.setProgress(target1);
                    }
                    int progress2 = seekBar4.getProgress();
                    // Turbulence in 0.1 to 0.2 maps onto the full bar, so the default 0.15 lands
                    // near 500.
                    int target2 = (int) ((imageView.filterParams[4] - 0.1F) * 1000.0F / 0.1F);
                    if (target2 != progress2) {
                        seekBar4.setProgress(target2);
                    }
                    break;
                }
            case 7:
                {
                    int progress = doubleSeekBar1.getProgress();
                    // Amplitude X and Y use the range 1 to 50, so the default 25 gives 24 * 1000 /
                    // 49 = 489.8, truncated to 489.
                    int target = (int) ((imageView.filterParams[2] - 1.0F) * 1000.0F / 49.0F);
                    if (target != progress) {
                        doubleSeekBar1.setProgress(target);
                    }
                    int progress1 = doubleSeekBar2.getProgress();
                    int target1 = (int) ((imageView.filterParams[3] - 1.0F) * 1000.0F / 49.0F);
                    if (target1 != progress1) {
                        doubleSeekBar2.setProgress(target1);
                    }
                    int progress2 = doubleSeekBar2_1.getProgress();
                    // Wave X and Y use the range 15 to 50, so the default 35 gives 20 * 1000 / 35
                    // = 571.4, truncated to 571.
                    int target2 = (int) ((imageView.filterParams[4] - 15.0F) * 1000.0F / 35.0F);
                    if (target2 != progress2) {
                        doubleSeekBar2_1.setProgress(target2);
                    }
                    int progress3 = doubleSeekBar2_2.getProgress();
                    int target3 = (int) ((imageView.filterParams[5] - 15.0F) * 1000.0F / 35.0F);
                    if (target3 != progress3) {
                        doubleSeekBar2_2.setProgress(target3);
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Receives the colour picker's result. It acts only in mode 10: it stores the colour at
     * colorIndex and re-renders through applyEffect(false, true). In every other mode the colour
     * is dropped.
     */
    @Override
    public void onColorSelected(int color) {
        switch (currentMode) {
            case 10:
                colors[colorIndex] = color;
                imageView.applyEffect(false, true);
                break;
            default:
                break;
        }
    }

    // Stores the parameters of the old mode, restores those of the new one and shows its options
    public void switchPreset(int newMode, int oldMode) {
        // Saving must come before restoring, because both steps go through the same
        // imageView.filterParams. Each savedParams row holds the nine values filterParams[0..8].
        // When oldMode equals newMode the round trip leaves everything unchanged.
        savedParams[oldMode][0] = imageView.filterParams[0];
        savedParams[oldMode][1] = imageView.filterParams[1];
        savedParams[oldMode][2] = imageView.filterParams[2];
        savedParams[oldMode][3] = imageView.filterParams[3];
        savedParams[oldMode][4] = imageView.filterParams[4];
        savedParams[oldMode][5] = imageView.filterParams[5];
        savedParams[oldMode][6] = imageView.filterParams[6];
        savedParams[oldMode][7] = imageView.filterParams[7];
        savedParams[oldMode][8] = imageView.filterParams[8];
        // Brush size and hardness are kept per mode, so returning to a mode restores the last size
        // and hardness used in it.
        savedBrushSizes[oldMode] = imageView.brushSize;
        savedHardness[oldMode] = imageView.hardness;
        // Loads the new mode's remembered values into the view. Indices outside 0 to 13 would
        // throw ArrayIndexOutOfBoundsException here or in the save step above.
        imageView.filterParams[0] = savedParams[newMode][0];
        imageView.filterParams[1] = savedParams[newMode][1];
        imageView.filterParams[2] = savedParams[newMode][2];
        imageView.filterParams[3] = savedParams[newMode][3];
        imageView.filterParams[4] = savedParams[newMode][4];
        imageView.filterParams[5] = savedParams[newMode][5];
        imageView.filterParams[6] = savedParams[newMode][6];
        imageView.filterParams[7] = savedParams[newMode][7];
        imageView.filterParams[8] = savedParams[newMode][8];
        imageView.brushSize = savedBrushSizes[newMode];
        imageView.hardness = savedHardness[newMode];
        // Everything mode-specific is hidden first, so that only the layouts the switch below
        // turns on remain visible.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout24.setVisibility(View.GONE);
        layout4.setVisibility(View.GONE);
        layout5.setVisibility(View.GONE);
        layout6.setVisibility(View.GONE);
        doubleLayout1.setVisibility(View.GONE);
        doubleLayout2.setVisibility(View.GONE);
        midtonesButton.setVisibility(View.GONE);
        sizeHardnessLayout.setVisibility(View.GONE);
        // Resets the hardness controls to visible before the switch, because modes 10 and 11 hide
        // them. Without this reset they would stay hidden after leaving those modes.
        dropOptionsView.setVisibility(View.VISIBLE);
        hardnessBigButton.setVisibility(View.VISIBLE);
        hardnessSmallButton.setVisibility(View.VISIBLE);
        hardnessMicroButton.setVisibility(View.VISIBLE);
        findViewById(R.id.textViewHardness).setVisibility(View.VISIBLE);
        // Exact float comparisons: only 1.0, 0.5 and 0.0 select a button. Any other hardness keeps
        // the highlight from the previous mode.
        if (imageView.hardness == 1.0F) {
            updateHardnessButtons(0);
        } else if (imageView.hardness == 0.5F) {
            updateHardnessButtons(1);
        } else if (imageView.hardness == 0.0F) {
            updateHardnessButtons(2);
        }
        // Works the same way for sizes. A brush size equal to none of bigSize, smallSize or
        // microSize leaves the size highlight unchanged.
        if (imageView.brushSize == bigSize) {
            updateSizeButtons(0);
        } else if (imageView.brushSize == smallSize) {
            updateSizeButtons(1);
        } else if (imageView.brushSize == microSize) {
            updateSizeButtons(2);
        }
        // The cancel, full and erase buttons default to hidden and apply to visible. The
        // brush-mode cases show the first three, and only mode 0 hides apply.
        cancelButton.setVisibility(View.GONE);
        fullButton.setVisibility(View.GONE);
        eraseButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        // Each case installs new listener objects, replacing the previous mode's listeners on the
        // same seek bars and hardness buttons. Modes without a case keep only the defaults set
        // above.
        switch (newMode) {
            case 0:
                dropOptionsView.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.VISIBLE);
                optionLabel1.setText("Angle:");
                // Mode 1 reuses seekBar1, relabelled "Angle:", whereas mode 2 relabels it
                // "Amount:" and gives it a different listener.
                seekBar1.setOnSeekBarChangeListener(new RotationSeekListener(this));
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                optionLabel1.setText("Amount:");
                seekBar1.setOnSeekBarChangeListener(new RotateSliderListener(this));
                break;
            case 3:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                // In the brush modes the three hardness buttons get mode-specific listeners, so
                // the same button does different things in mode 3, 5, 8, 9, 12 and 13.
                hardnessBigButton.setOnClickListener(new PresetAngle16Listener(this));
                hardnessSmallButton.setOnClickListener(new PresetAngle11Listener(this));
                hardnessMicroButton.setOnClickListener(new PresetAngle8Listener(this));
                break;
            case 5:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                hardnessBigButton.setOnClickListener(new Mode5HardnessBigListener(this));
                hardnessSmallButton.setOnClickListener(new PresetAngle17Listener(this));
                hardnessMicroButton.setOnClickListener(new PresetAngle6Listener(this));
                break;
            case 6:
                doubleLayout1.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                doubleOptionLabel1.setText("X");
                doubleOptionLabel2.setText("Y");
                doubleLabel1.setText("Scale: ");
                optionLabel4.setText("Turbulence:");
                // Mode 6 uses the first double row for scale X and Y and layout4 for turbulence,
                // matching the indices 1, 2 and 4 that syncSeekBars reads.
                doubleSeekBar1.setOnSeekBarChangeListener(new StrengthSeekListener(this));
                doubleSeekBar2.setOnSeekBarChangeListener(new ScaleSeekListener(this));
                seekBar4.setOnSeekBarChangeListener(new OpacitySeekListener(this));
                break;
            case 7:
                doubleLayout1.setVisibility(View.VISIBLE);
                doubleLayout2.setVisibility(View.VISIBLE);
                doubleOptionLabel1.setText("X");
                doubleOptionLabel2.setText("Y");
                doubleOptionLabel2_1.setText("X");
                doubleOptionLabel2_2.setText("Y");
                doubleLabel1.setText("Ampl: ");
                doubleLabel2.setText("Wave: ");
                // Mode 7 uses both double rows: amplitude X and Y on the first, wave X and Y on
                // the second, matching filterParams indices 2 to 5.
                doubleSeekBar1.setOnSeekBarChangeListener(new AmplitudeXSeekListener(this));
                doubleSeekBar2.setOnSeekBarChangeListener(new AmplitudeYSeekListener(this));
                doubleSeekBar2_1.setOnSeekBarChangeListener(new WaveXSeekListener(this));
                doubleSeekBar2_2.setOnSeekBarChangeListener(new WaveYSeekListener(this));
                break;
            case 8:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                hardnessBigButton.setOnClickListener(new ModeZeroPresetListener(this));
                hardnessSmallButton.setOnClickListener(new ModeOnePresetListener(this));
                hardnessMicroButton.setOnClickListener(new ModeTwoAltPresetListener(this));
                break;
            case 9:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                hardnessBigButton.setOnClickListener(new PresetAngle0Listener(this));
                hardnessSmallButton.setOnClickListener(new PresetAngle30Listener(this));
                hardnessMicroButton.setOnClickListener(new ModeTwoPresetListener(this));
                break;
            case 10:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                // Mode 10 replaces the hardness controls with the midtones button. That button
                // opens the colour picker, whose choice returns through onColorSelected.
                midtonesButton.setVisibility(View.VISIBLE);
                findViewById(R.id.textViewHardness).setVisibility(View.GONE);
                hardnessBigButton.setVisibility(View.GONE);
                hardnessSmallButton.setVisibility(View.GONE);
                hardnessMicroButton.setVisibility(View.GONE);
                midtonesButton.setOnClickListener(new ColorPickerOpenListener(this));
                break;
            case 11:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                // Mode 11 is a brush mode with size controls but no hardness controls.
                findViewById(R.id.textViewHardness).setVisibility(View.GONE);
                hardnessBigButton.setVisibility(View.GONE);
                hardnessSmallButton.setVisibility(View.GONE);
                hardnessMicroButton.setVisibility(View.GONE);
                break;
            case 12:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                hardnessBigButton.setOnClickListener(new ModeZeroAltPresetListener(this));
                hardnessSmallButton.setOnClickListener(new ModeOnePresetListener(this));
                hardnessMicroButton.setOnClickListener(new ModeTwoAltPresetListener(this));
                break;
            case 13:
                sizeHardnessLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
                eraseButton.setVisibility(View.VISIBLE);
                hardnessBigButton.setOnClickListener(new ModeZeroPresetListener(this));
                hardnessSmallButton.setOnClickListener(new ModeOnePresetListener(this));
                hardnessMicroButton.setOnClickListener(new ModeTwoAltPresetListener(this));
                break;
            default:
                break;
        }
        // syncSeekBars reads the static currentMode, not newMode. The bars therefore follow the
        // new mode only if the caller has already set currentMode to it.
        syncSeekBars();
    }

    /**
     * Writes bitmap into dirPath/fileName with the given format and quality. Missing directories
     * are created, and an existing file is deleted and rewritten. Failures are only printed, so
     * the caller gets no signal that nothing was saved.
     */
    void saveBitmap(Bitmap bitmap, String dirPath, String fileName, Bitmap.CompressFormat format, int quality) {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
            file = new File(dir, fileName);
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            // For a lossless format such as PNG the quality argument is ignored by compress.
            bitmap.compress(format, quality, stream);
            stream.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Re-applies the effect for the brush based modes
    public void applyPreview() {
        // Only the brush modes (3, 5 and 8 to 13) re-render here; modes 0, 1, 2, 4, 6 and 7 do
        // nothing.
        switch (currentMode) {
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                imageView.applyEffect(true, true);
                break;
            default:
                break;
        }
    }

    /**
     * A result that is not RESULT_OK, such as a cancelled pick, falls through both branches and is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The gallery branch needs the returned intent because the image URI comes from it.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && intent != null) {
            Uri data = intent.getData();
            new UriPathLoadTask(this).execute(new Uri[]{data});
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // The camera branch does not read the intent, because CapturedImageLoadTask is started
            // without any argument from it.
            new CapturedImageLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Sets up the screen. setContentView must come first, because every findViewById below depends
     * on the inflated layout. Listeners are attached before LoadImageTask starts, so the image
     * view has its callbacks when the image arrives.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.basic);
        activityContext = this;
        layout1 = findViewById(R.id.optionsLayout1);
        layout2 = findViewById(R.id.optionsLayout2);
        layout24 = findViewById(R.id.optionsLayout24);
        layout4 = findViewById(R.id.optionsLayout4);
        layout5 = findViewById(R.id.optionsLayout5);
        layout6 = findViewById(R.id.optionsLayout6);
        doubleLayout1 = findViewById(R.id.optionsDoubleLayout1);
        doubleLayout2 = findViewById(R.id.optionsDoubleLayout2);
        optionLabel1 = findViewById(R.id.textViewOption1);
        optionLabel4 = findViewById(R.id.textViewOption4);
        doubleOptionLabel1 = findViewById(R.id.textViewDoubleOption1);
        doubleOptionLabel2 = findViewById(R.id.textViewDoubleOption2);
        doubleOptionLabel2_1 = findViewById(R.id.textViewDoubleOption2_1);
        doubleOptionLabel2_2 = findViewById(R.id.textViewDoubleOption2_2);
        doubleLabel1 = findViewById(R.id.textViewDoubleOptionLabel1);
        doubleLabel2 = findViewById(R.id.textViewDoubleOptionLabel2);
        seekBar1 = findViewById(R.id.seekBarOption1);
        seekBar4 = findViewById(R.id.seekBarOption4);
        doubleSeekBar1 = findViewById(R.id.seekBarDoubleOption1);
        doubleSeekBar2 = findViewById(R.id.seekBarDoubleOption2);
        doubleSeekBar2_1 = findViewById(R.id.seekBarDoubleOption2_1);
        doubleSeekBar2_2 = findViewById(R.id.seekBarDoubleOption2_2);
        midtonesButton = findViewById(R.id.btnColorMidtones);
        sizeHardnessLayout = findViewById(R.id.optionsLayoutSizeHardness);
        sizeBigButton = findViewById(R.id.btnSizeBig);
        sizeSmallButton = findViewById(R.id.btnSizeSmall);
        sizeMicroButton = findViewById(R.id.btnSizeMicro);
        hardnessBigButton = findViewById(R.id.btnHardnessBig);
        hardnessSmallButton = findViewById(R.id.btnHardnessSmall);
        hardnessMicroButton = findViewById(R.id.btnHardnessMicro);
        // Defaults to brush mode, and clears it only for the five disc-style modes.
        isBrushMode = true;
        switch (currentMode) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
                isBrushMode = false;
                break;
            default:
                break;
        }
        // Marks that no image has been loaded yet.
        imagePath = "NO IMAGE";
        adView = findViewById(R.id.ad_frame);
        // The ad unit and listener are set before loadInterstitialAd, so the first load already
        // reports to InterstitialAdListener.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_publisher_id_fullscreen));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        loadInterstitialAd();
        imageView = findViewById(R.id.viewImage);
        dropFramesView = findViewById(R.id.viewDropFrames);
        dropOptionsView = findViewById(R.id.viewDropOptions);
        toolbarScroll = findViewById(R.id.viewToolbar2);
        optionsBar = findViewById(R.id.viewOptionsBar);
        optionsBar.setVisibility(View.VISIBLE);
        saveShareButton = findViewById(R.id.btnSaveShare);
        loadButton = findViewById(R.id.btnLoad);
        applyButton = findViewById(R.id.btnApply);
        fullButton = findViewById(R.id.btnFull);
        cancelButton = findViewById(R.id.btnCancel);
        eraseButton = findViewById(R.id.btnErase);
        dropFramesView.setOnClickListener(new DropFramesClickListener(this));
        dropOptionsView.setOnClickListener(new DropOptionsClickListener(this));
        // Each effect button gets its own listener; the undo, redo and efbtn26 buttons are wired
        // further down.
        toolbarScroll.findViewById(R.id.efbtn1).setOnClickListener(new EffectButtonOneListener(this));
        toolbarScroll.findViewById(R.id.efbtn2).setOnClickListener(new ModeOneClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn24).setOnClickListener(new ModeTwoClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn4).setOnClickListener(new ModeThreeClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn6).setOnClickListener(new ModeFiveClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn8).setOnClickListener(new ModeSixClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn9).setOnClickListener(new ModeSevenClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn80).setOnClickListener(new ModeEightClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn82).setOnClickListener(new ModeTwelveClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn86).setOnClickListener(new ModeThirteenClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn11).setOnClickListener(new ModeNineClickListener(this));
        toolbarScroll.findViewById(R.id.efbtn15).setOnClickListener(new ModeTenClickListener(this));
        sizeBigButton.setOnClickListener(new SelectFirstOptionListener(this));
        sizeSmallButton.setOnClickListener(new SelectSecondOptionListener(this));
        sizeMicroButton.setOnClickListener(new SelectThirdOptionListener(this));
        // Highlights the middle buttons, matching hardness 0.5 and smallSize, which most modes
        // start with.
        updateHardnessButtons(1);
        updateSizeButtons(1);
        saveShareButton.setOnClickListener(new StartImageProcessListener(this));
        applyButton.setOnClickListener(new ApplyEffectListener(this));
        cancelButton.setOnClickListener(new ClearCanvasListener(this));
        fullButton.setOnClickListener(new MarkEraseListener(this));
        eraseButton.setOnClickListener(new ToggleEraseModeListener(this));
        toolbarScroll.findViewById(R.id.efbtn20).setOnClickListener(new UndoListener(this));
        toolbarScroll.findViewById(R.id.efbtn22).setOnClickListener(new RedoListener(this));
        toolbarScroll.findViewById(R.id.efbtn26).setOnClickListener(new ModeElevenClickListener(this));
        loadButton.setOnClickListener(new LoadImageDialogListener(this));
        // Taps, releases and parameter changes on the image view go to separate listener objects,
        // which call back into this activity.
        imageView.setOnTapListener(new PanelAutoHideListener(this));
        imageView.setOnReleaseListener(new ActionCallbackImpl(this));
        imageView.setOnFilterParamsChangedListener(new ToolCallbackImpl(this));
        // Started last, once every view and listener above is in place.
        new LoadImageTask(this).execute(new Void[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.basic_menu2, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Resources are released first, while imageView is still set; nulling it earlier would
        // make this call throw NullPointerException.
        imageView.releaseResources();
        adView = null;
        imagePath = null;
        imageView = null;
        dropFramesView = null;
        dropOptionsView = null;
        toolbarScroll = null;
        saveShareButton = null;
        loadButton = null;
        applyButton = null;
        cancelButton = null;
        fullButton = null;
        eraseButton = null;
        finish();
        super.onDestroy();
    }

    /**
     * Menu items trigger the matching on-screen buttons through performClick, so the menu and the
     * buttons share one code path. Unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.load_new_image:
                {
                    loadButton.performClick();
                    break;
                }
            case R.id.save_or_share:
                {
                    saveShareButton.performClick();
                    break;
                }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The banner ad is requested again on every resume. adView is already set, because onCreate
     * runs before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {
        // Together with onStop, this keeps isRunning true only while the screen is visible.
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }
}
