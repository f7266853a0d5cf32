/*
 * Drives a floating subtitle panel shown through the window manager. Display state (text, color,
 * lock, compact mode, play state and picker state) lives in fields, and updateViews pushes that
 * state onto whichever views currently exist. The constructor reads the lock, color and compact
 * settings from private preferences. View fields may be null, and removeOverlay resets them to
 * null, so every step in updateViews checks for null first. Buttons come from the two factory
 * methods, and the drawable helpers supply density-scaled backgrounds for buttons, the panel and
 * the color swatches.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerio.player.R;

import java.util.Objects;

import kotlin.Result;

public final class DesktopSubtitleOverlay {

    /**
     * Ten preset text colors stored as packed ints; when no explicit color_value is saved, the
     * index stored under color_index selects one of them.
     */
    public static final int[] PRESET_COLORS = {-1, -5000, -9705217, -6553684, -23342, -32640, -7886081, -3894785, -18094, -4276546};

    public final Context appContext;

    public final WindowManager windowManager;

    public final UpdateTask updater;

    public final SharedPreferences prefs;

    public final ActionListener callback;

    /**
     * The constructor loads the lock state, text color and compact mode from the saved
     * preferences.
     */
    public boolean locked;
    public int colorValue;

    public boolean compactMode;

    public FrameLayout overlayRoot;
    public LinearLayout panel;
    public TextView subtitleText;
    public LinearLayout titleBar;
    public LinearLayout controls;
    public ImageButton lockButton;
    public ImageButton colorButton;
    public ImageButton closeButton;
    public ImageButton playPauseButton;
    public View divider;
    public LinearLayout colorPalette;
    public WindowManager.LayoutParams windowParams;
    public String text;
    public boolean playing;
    public boolean colorPickerOpen;
    public boolean hidden;
    public float dpScale;
    /**
     * Panel width in pixels; updateViews uses it for the panel's minimum width, the text's maximum
     * width and the window width.
     */
    public int panelWidth;
    public int lastY;

    public DesktopSubtitleOverlay(Context context, ActionListener actionListener) {
        this.callback = actionListener;
        this.appContext = context.getApplicationContext();
        // A missing window service fails here with a NullPointerException rather than later.
        this.windowManager = (WindowManager) Objects.requireNonNull(
                appContext.getSystemService(Context.WINDOW_SERVICE));
        this.prefs = appContext.getSharedPreferences("desktop_subtitle_overlay", Context.MODE_PRIVATE);
        this.locked = prefs.getBoolean("locked", false);

        int color;
        if (prefs.contains("color_value")) {
            color = prefs.getInt("color_value", -1);
        } else {
            // Fall back to the preset palette index when no custom color is stored
            color = PRESET_COLORS[MathUtil.coerceAtMost(prefs.getInt("color_index", 0), PRESET_COLORS.length - 1)];
        }

        this.colorValue = color;
        this.compactMode = prefs.getBoolean("compact_mode", false);
        // Text starts empty, so updateViews shows the placeholder until text is set.
        this.text = "";
        ActionClickListener refreshAction = new ActionClickListener(this, (byte) 0);
        this.updater = new UpdateTask(refreshAction);
    }

    /**
     * Applies all current state to the views in one pass and can be called repeatedly; any view
     * whose field is null is skipped, so with no views built the call changes nothing.
     */
    public final void updateViews() {
        Context context = appContext;

        TextView label = subtitleText;
        if (label != null) {
            label.setTextColor(colorValue);
        }

        TextView currentLabel = subtitleText;
        if (currentLabel != null) {
            String currentText = text;
            // Blank text, including an empty string, is replaced by a fixed placeholder string.
            String displayText = StringUtil.isBlank(currentText) ? "\u6682\u65e0\u5b57\u5e55" : currentText;
            currentLabel.setText(displayText);
        }

        LinearLayout palette = colorPalette;
        if (palette != null) {
            // 8 is View.GONE and 0 is View.VISIBLE, so the palette shows only when the overlay is
            // not compact and the picker is open.
            int paletteVisibility = (compactMode || !colorPickerOpen) ? 8 : 0;
            palette.setVisibility(paletteVisibility);

            float paletteDensity = context.getResources().getDisplayMetrics().density;
            int childCount = palette.getChildCount();
            // Swatches sit in rows inside the palette; only direct LinearLayout children count as
            // rows, and only children with an Integer tag are restyled.
            for (int i = 0; i < childCount; i++) {
                View child = palette.getChildAt(i);
                if (child instanceof LinearLayout) {
                    LinearLayout row = (LinearLayout) child;
                    int rowCount = row.getChildCount();
                    for (int j = 0; j < rowCount; j++) {
                        View swatch = row.getChildAt(j);
                        // Each swatch carries its color as the view tag
                        Object tag = swatch.getTag();
                        Integer colorTag = (tag instanceof Integer) ? (Integer) tag : null;
                        if (colorTag != null) {
                            int swatchColor = colorTag;
                            // The swatch whose color matches colorValue gets the thicker active
                            // ring, so after a color change every swatch is redrawn to move the
                            // ring.
                            swatch.setBackground(circleSwatchBackground(swatchColor, swatchColor == colorValue, paletteDensity));
                        }
                    }
                }
            }
        }

        View titleBarView = titleBar;
        if (titleBarView != null) {
            // Compact mode hides the title bar, the divider and the controls, leaving only the
            // text.
            titleBarView.setVisibility(compactMode ? 8 : 0);
        }

        View dividerView = divider;
        if (dividerView != null) {
            dividerView.setVisibility(compactMode ? 8 : 0);
        }

        LinearLayout controlsView = controls;
        if (controlsView != null) {
            int controlsVisibility = compactMode ? 8 : 0;
            controlsView.setVisibility(controlsVisibility);
        }

        float density = context.getResources().getDisplayMetrics().density;
        // These paddings are in dp converted to pixels; at density 2.0 they come to 16 px vertical
        // and 36 px horizontal.
        int verticalPadding = Math.round(8.0f * density);
        int horizontalPadding = Math.round(18.0f * density);

        TextView textView = subtitleText;
        if (textView != null) {
            textView.setPadding(0, verticalPadding, 0, verticalPadding);
            textView.setMinWidth(0);
            // The panel's horizontal padding is taken off both sides; with panelWidth 600 and
            // density 2.0, the text may be at most 600 - 72 = 528 px wide.
            int adjustedWidth = panelWidth - (horizontalPadding << 1);
            textView.setMaxWidth(adjustedWidth);
            int h = -2;
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the text fills the panel's width and
            // wraps its own height.
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, h));
        }

        LinearLayout panelInstance = panel;
        if (panelInstance != null) {
            // In compact mode the panel gets no background and no bottom padding; otherwise it
            // gets a 24 dp rounded background and 14 dp of bottom padding.
            GradientDrawable background = compactMode ? null : panelBackground(density);
            panelInstance.setBackground(background);
            panelInstance.setMinimumWidth(panelWidth);
            int panelPadding = compactMode ? 0 : Math.round(density * 14.0f);
            panelInstance.setPadding(horizontalPadding, 0, horizontalPadding, panelPadding);
            int panelSize = -2;
            panelInstance.setLayoutParams(new FrameLayout.LayoutParams(-1, panelSize));
        }

        FrameLayout root = overlayRoot;
        WindowManager.LayoutParams params = windowParams;
        if (root != null && params != null) {
            int paramWidth = params.width;
            int targetWidth = panelWidth;
            // The window layout is updated only when its width differs from panelWidth, which
            // avoids a window-manager call on every refresh.
            boolean widthMismatch = paramWidth != targetWidth;
            if (widthMismatch) {
                params.width = targetWidth;
                // A width change also pins the window to the top center with no horizontal offset.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.x = 0;
                // Any failure from the window manager is caught, so the remaining views are still
                // updated.
                try {
                    windowManager.updateViewLayout(root, params);
                } catch (Throwable error) {
                    new Result.Failure(error);
                }
            }
        }

        ImageButton lockButtonInstance = lockButton;
        if (lockButtonInstance != null) {
            // The icon, description, selected state and opacity all follow locked; the unlocked
            // button is dimmed to 0.82 opacity.
            int iconResId = locked ? R.drawable.ic_webicon_lock : R.drawable.ic_webicon_unlock;
            lockButtonInstance.setImageResource(iconResId);

            String description = locked ? "\u684c\u9762\u5b57\u5e55\u5df2\u9501\u5b9a\uff0c\u70b9\u51fb\u89e3\u9501" : "\u684c\u9762\u5b57\u5e55\u672a\u9501\u5b9a\uff0c\u70b9\u51fb\u9501\u5b9a";
            lockButtonInstance.setContentDescription(description);
            lockButtonInstance.setSelected(locked);

            float lockAlpha = locked ? 1.0f : 0.82f;
            lockButtonInstance.setAlpha(lockAlpha);
            lockButtonInstance.setColorFilter(-1);
        }

        ImageButton colorButtonInstance = colorButton;
        if (colorButtonInstance != null) {
            colorButtonInstance.setImageResource(R.drawable.ic_webicon_edit);

            String colorDesc = colorPickerOpen ? "\u5173\u95ed\u684c\u9762\u5b57\u5e55\u989c\u8272\u9009\u62e9" : "\u9009\u62e9\u684c\u9762\u5b57\u5e55\u989c\u8272";
            colorButtonInstance.setContentDescription(colorDesc);
            float colorAlpha = colorPickerOpen ? 1.0f : 0.82f;
            colorButtonInstance.setAlpha(colorAlpha);
            // The color button's icon is tinted with the current text color, while the other
            // buttons use a fixed tint.
            colorButtonInstance.setColorFilter(colorValue);
        }

        ImageButton closeButtonInstance = closeButton;
        if (closeButtonInstance != null) {
            float closeAlpha = 0.82f;
            closeButtonInstance.setAlpha(closeAlpha);
            closeButtonInstance.setColorFilter(-1);
        }

        ImageButton playPauseButtonInstance = playPauseButton;
        if (playPauseButtonInstance != null) {
            int playPauseRes = playing ? R.drawable.ic_webicon_pause : R.drawable.ic_webicon_play;
            playPauseButtonInstance.setImageResource(playPauseRes);
        }
    }

    /**
     * Does nothing when no overlay root is held; otherwise it removes the root from the window and
     * drops every view reference, so later updateViews calls touch no views.
     */
    public final void removeOverlay() {
        FrameLayout root = overlayRoot;
        if (root == null) {
            return;
        }
        try {
            windowManager.removeView(root);
        } catch (Throwable error) {
            new Result.Failure(error);
        }
        this.overlayRoot = null;
        this.panel = null;
        this.titleBar = null;
        this.controls = null;
        this.divider = null;
        this.subtitleText = null;
        this.lockButton = null;
        this.closeButton = null;
        this.colorButton = null;
        this.playPauseButton = null;
        this.colorPalette = null;
        this.windowParams = null;
        // The picker and hidden flags are reset, but locked, colorValue, compactMode and playing
        // keep their values for the next overlay.
        this.colorPickerOpen = false;
        this.hidden = false;
    }

    /**
     * The inset is half the difference between the square button side and the icon size, floored
     * at 0. For example, 40 and 24 give an 8 px inset on each side.
     */
    public final ImageButton createIconButton(int iconResId, int iconSize, int buttonSize, UiAction clickAction) {
        // Integer division floors odd differences, so 40 and 25 give 7.
        int inset = (buttonSize - iconSize) / 2;
        if (inset < 0) {
            inset = 0;
        }
        ImageButton button = new ImageButton(appContext);
        button.setImageResource(iconResId);
        float density = appContext.getResources().getDisplayMetrics().density;
        // Color 0 is a fully transparent fill, and the 999 dp radius is far larger than the
        // button, so the corners round fully.
        button.setBackground(roundedBackground(0, 999.0f, density));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setColorFilter(-1);
        button.setPadding(inset, inset, inset, inset);
        button.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        // Clicks go through an OverlayClickListener constructed with clickAction and the byte 4.
        button.setOnClickListener(new OverlayClickListener(clickAction, (byte) 4));
        return button;
    }

    /**
     * Builds a square image button much as createIconButton does, but with CENTER_INSIDE scaling,
     * minimum sizes, no tint list, 0.82 opacity and no click or touch handler.
     */
    public final ImageButton createImageButton(int imageResId, int iconSize, int buttonSize) {
        int inset = (buttonSize - iconSize) / 2;
        if (inset < 0) {
            inset = 0;
        }
        ImageButton button = new ImageButton(appContext);
        button.setImageResource(imageResId);
        float density = appContext.getResources().getDisplayMetrics().density;
        button.setBackground(roundedBackground(0, 999.0f, density));
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setColorFilter(-1);
        button.setPadding(inset, inset, inset, inset);
        button.setMinimumWidth(buttonSize);
        button.setMinimumHeight(buttonSize);
        button.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        button.setImageTintList(null);
        button.setAdjustViewBounds(false);
        button.setAlpha(0.82f);
        button.setOnTouchListener(null);
        return button;
    }

    /**
     * The radius is given in dp and scaled by density, producing a filled rectangle with uniform
     * corners.
     */
    public static GradientDrawable roundedBackground(int color, float radius, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius * density);
        drawable.setColor(color);
        return drawable;
    }

    public final GradientDrawable panelBackground(float density) {
        int uiMode = appContext.getResources().getConfiguration().uiMode;
        // Night mode is read from the uiMode bits of the current configuration and chooses between
        // two fixed panel colors.
        boolean night = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        int colorToUse = night ? -1038739946 : -1136245178;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(density * 24.0f);
        drawable.setColor(colorToUse);
        return drawable;
    }

    /**
     * Draws a filled circle with a ring: the active swatch gets a 2.5 dp ring in one color and the
     * others a 1 dp ring in another, which is 5 px versus 2 px at density 2.0.
     */
    public static GradientDrawable circleSwatchBackground(int swatchColor, boolean isActive, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(swatchColor);
        int strokeWidth = isActive ? Math.round(density * 2.5f) : Math.round(density * 1.0f);
        int strokeColor = isActive ? -1 : -1258291201;
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
