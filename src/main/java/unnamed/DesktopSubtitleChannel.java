/*
 * Packs many one-method callbacks into one class. Each instance keeps a kind byte and a target
 * object, and each callback casts target to the type its kind, or the callback itself, expects, so
 * a target of the wrong type throws ClassCastException at the cast. The largest path answers
 * desktop subtitle method calls. It ties an enabled flag in private preferences to the overlay
 * permission check, builds the floating window on the first wanted update and refreshes its text
 * later. When the window cannot be shown, it clears the flag and sends a package-local broadcast.
 * Other callbacks update views, store packets, match view classes, create objects reflectively,
 * write fields, unpack key replies and map microseconds to sample indexes.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.synerio.player.R;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements seven callback interfaces, but which ones can be used on a given instance depends on
 * its kind and on the type of its target.
 */
public final class DesktopSubtitleChannel implements ValueSetter, PacketConsumer, MethodCallHandler, ResultCallback, ClassMatcher, InstanceFactory, ValueWriter {
    // Selects which behaviour this instance provides.
    public final byte kind;
    /**
     * The object each callback acts on. Its expected type depends on kind and on which callback
     * runs: a DesktopSubtitlePlugin for onMethodCall, a Class array for matchesAnyClass, a
     * Timeline for toSampleIndex.
     */
    public final Object target;

    /**
     * Fixes kind at 7, for which applyValue does nothing. The scope and rawBits arguments are not
     * stored; only flowValue is kept, as target.
     */
    public DesktopSubtitleChannel(ComponentScope value, Object flowValue, long rawBits) {
        this.kind = 7;
        this.target = flowValue;
    }

    /**
     * Lets the caller choose the kind; the scope argument is not stored.
     */
    public DesktopSubtitleChannel(ComponentScope value, Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 6, so applyValue copies the TrackInfo's dataType. Of the arguments, only
     * fieldNumber is kept, as target.
     */
    public DesktopSubtitleChannel(ComponentScope value, ConfigSource flowValue, TrackInfo fieldNumber, IOException target, boolean boolValue) {
        this.kind = 6;
        this.target = fieldNumber;
    }

    /**
     * Same as the kind-choosing constructor, without a scope argument.
     */
    public DesktopSubtitleChannel(Object flowValue, byte kind) {
        this.kind = kind;
        this.target = flowValue;
    }

    @Override
    public final void applyValue(Object receiver) {
        // Kinds 4 to 6 cast receiver through PlaybackTarget to ImgView and set its fields
        // directly, and 7 does nothing. Kinds 9 to 13 call a MainView handler. Every other byte
        // value, 8 included, treats target as a ListItem for a MainView.
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 4:
                ImgView imgView = (ImgView) ((PlaybackTarget) receiver);
                DisplayHolder holder = (DisplayHolder) obj;
                imgView.displayHolder = holder;
                break;
            case 5:
                ImgView totalsView = (ImgView) ((PlaybackTarget) receiver);
                OffsetPair pair = (OffsetPair) obj;
                // Kind 5 adds rather than assigns, so applying the same OffsetPair twice counts it
                // twice. For example, totals of 10 and 4 plus a pair of 3 and 1 become 13 and 5.
                totalsView.primaryTotal += pair.primaryCount;
                totalsView.secondaryTotal += pair.secondaryCount;
                break;
            case 6:
                ImgView errorTypeView = (ImgView) ((PlaybackTarget) receiver);
                TrackInfo trackInfo = (TrackInfo) obj;
                errorTypeView.errorDataType = trackInfo.dataType;
                break;
            case 7:
                // Nothing to apply for this kind.
                break;
            case 9:
                MainView videoView = (MainView) receiver;
                VideoFrame videoFrame = (VideoFrame) obj;
                videoView.onVideoFrame(videoFrame);
                break;
            case 10:
                MainView errorView = (MainView) receiver;
                ErrorInfo error = (ErrorInfo) obj;
                errorView.onError(error);
                break;
            case 11:
                MainView subtitleView = (MainView) receiver;
                SubtitleEvent event = (SubtitleEvent) obj;
                subtitleView.onSubtitleEvent(event);
                break;
            case 12:
                MainView trackView = (MainView) receiver;
                TrackWrapper track = (TrackWrapper) obj;
                // Kind 12 unwraps the wrapper and reuses the video frame handler with the source's
                // frame.
                trackView.onVideoFrame(track.source.frame);
                break;
            case 13:
                MainView configView = (MainView) receiver;
                ConfigEntry config = (ConfigEntry) obj;
                configView.onConfigChanged(config);
                break;
            default:
                MainView itemView = (MainView) receiver;
                ListItem item = (ListItem) obj;
                itemView.onListItem(item);
                break;
        }
    }

    @Override
    public final void accept(Object item) {
        // Kind 23 turns the packet into a stored Sample; every other kind forwards the packet
        // unchanged to a PacketSink target.
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 23:
                SessionGroup group = (SessionGroup) obj;
                DataPacket packet = (DataPacket) item;
                long startTime = packet.startTime;
                // The encoded bytes come from the packet's duration and items, and the packet's
                // start time becomes the sample's time.
                byte[] encoded = CipherUtil.encode(packet.duration, packet.items);
                Sample sample = new Sample(encoded, startTime);
                // The sample joins the group's list before the seek check, so samples that fall
                // before the seek point are kept even though they are not written.
                group.samples.add(sample);
                long seekTime = group.seekTime;
                // A seekTime of -9223372036854775807 (Long.MIN_VALUE + 1) is treated as no seek,
                // so every sample is written. Otherwise only packets ending at or after seekTime
                // are written; with seekTime 5000, a packet ending at 4999 is stored but not
                // written.
                if (seekTime == -9223372036854775807L || packet.endTime >= seekTime) {
                    group.writeSample(sample);
                }
                break;
            default:
                ((PacketSink) obj).handle((DataPacket) item);
                break;
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        // Switches on the hashCode of the method name and then confirms with equals, so a
        // different name with the same hash falls through to notImplemented. enabled starts true,
        // and branches lower it when a condition fails.
        DesktopSubtitlePlugin state = (DesktopSubtitlePlugin) this.target;
        String method = call.method;
        boolean enabled = true;
        switch (method.hashCode()) {
            case -1185842230:
                if (!method.equals("desktopSubtitleRequestPermission")) {
                    break;
                }
                try {
                    // permissionIntent is started from the plugin's app context. Any exception
                    // becomes an OVERLAY_PERMISSION_ERROR reply that carries the exception's
                    // message.
                    state.app.startActivity(state.permissionIntent());
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    result.error("OVERLAY_PERMISSION_ERROR", e.getMessage(), null);
                    return;
                }
            case -686097859:
                if (method.equals("desktopSubtitleUpdate")) {
                    boolean shouldShow;
                    // The overlay is wanted only when the stored enabled flag is set and overlay
                    // permission is granted; a missing flag reads as false.
                    if (state.app.getApplicationContext().getSharedPreferences("synerio_desktop_subtitle_state", Context.MODE_PRIVATE)
                            .getBoolean("enabled", false)) {
                        shouldShow = Settings.canDrawOverlays(state.app);
                    } else {
                        shouldShow = false;
                    }
                    DesktopSubtitleOverlay overlay = state.overlay;
                    boolean shown;
                    if (shouldShow) {
                        // The overlay object is created on the first wanted update and kept on the
                        // plugin for later calls.
                        if (overlay == null) {
                            SubtitleCallback callback = new SubtitleCallback(state, (byte) 2);
                            overlay = new DesktopSubtitleOverlay(state.app, callback);
                            state.overlay = overlay;
                        }
                        // A missing text argument becomes an empty string, which the label below
                        // replaces with its placeholder.
                        String text = (String) call.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        // Only an argument equal to Boolean.TRUE counts as playing; null or any
                        // other value means paused.
                        boolean playing = Objects.equals(call.argument("isPlaying"), Boolean.TRUE);
                        Context context = overlay.appContext;
                        // Permission is checked again, this time against the overlay's own
                        // context. If that check fails, the overlay is left untouched and shown
                        // stays false.
                        if (!Settings.canDrawOverlays(context)) {
                            shown = false;
                        } else {
                            overlay.playing = playing;
                            SharedPreferences prefs = overlay.prefs;
                            // Views and window parameters are built only while overlayRoot is
                            // null, which includes the case where a failed add below has cleared
                            // it.
                            if (overlay.overlayRoot == null) {
                                float density = context.getResources().getDisplayMetrics().density;
                                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                                float dp12 = density * 12.0f;
                                // Panel width is the screen width minus a 12dp margin on each
                                // side, but never less than 240dp. At density 2, a 1080 px screen
                                // gives 1080 - 48 = 1032, while a 400 px screen gives 352, which
                                // is raised to 480.
                                int fitWidth = screenWidth - (Math.round(dp12) << 1);
                                int minWidth = Math.round(240.0f * density);
                                overlay.panelWidth = fitWidth < minWidth ? minWidth : fitWidth;
                                // Default distance of the panel's top above the screen bottom,
                                // used when no y is saved.
                                int bottomOffset = Math.round(140.0f * density);
                                int sidePadding = Math.round(18.0f * density);
                                int textPadding = Math.round(dp12);
                                float dp10 = 10.0f * density;
                                int bottomPadding = Math.round(dp10);
                                int topPadding = Math.round(dp10);
                                int toolIconSize = Math.round(density * 22.0f);
                                int closeIconSize = Math.round(28.0f * density);
                                int toolButtonSize = Math.round(36.0f * density);
                                int controlButtonSize = Math.round(48.0f * density);
                                int playPauseMargin = Math.round(14.0f * density);
                                TextView subtitleText = new TextView(context);
                                subtitleText.setGravity(Gravity.CENTER);
                                subtitleText.setTextSize(22.0f);
                                subtitleText.setIncludeFontPadding(false);
                                // Text colour comes from the overlay's current colorValue, the
                                // same value that marks the selected swatch below.
                                subtitleText.setTextColor(overlay.colorValue);
                                subtitleText.setShadowLayer(5.0f, 0.0f, 1.0f, -1442840576);
                                subtitleText.setMaxLines(3);
                                subtitleText.setPadding(0, textPadding, 0, textPadding);
                                subtitleText.setMaxWidth(overlay.panelWidth);
                                // The text and the tool buttons share OverlayClickListener and are
                                // told apart by the byte passed in: 0 for the text, 1 for colour,
                                // 2 for lock and 3 for close.
                                subtitleText.setOnClickListener(new OverlayClickListener(overlay, (byte) 0));
                                subtitleText.setOnTouchListener(new OverlayTouchListener(overlay));
                                LinearLayout colorGroup = new LinearLayout(context);
                                colorGroup.setOrientation(LinearLayout.HORIZONTAL);
                                colorGroup.setGravity(Gravity.CENTER_VERTICAL);
                                LinearLayout rightGroup = new LinearLayout(context);
                                rightGroup.setOrientation(LinearLayout.HORIZONTAL);
                                rightGroup.setGravity(Gravity.CENTER_VERTICAL);
                                // createImageButton takes the icon size and the button size
                                // separately, here a 22dp icon inside a 36dp button.
                                ImageButton colorButton = overlay.createImageButton(R.drawable.ic_webicon_edit, toolIconSize, toolButtonSize);
                                colorButton.setContentDescription("选择桌面字幕颜色");
                                colorButton.setOnClickListener(new OverlayClickListener(overlay, (byte) 1));
                                // The lock icon and its description are chosen from locked as it
                                // stands when the views are built.
                                ImageButton lockButton = overlay.createImageButton(overlay.locked ? R.drawable.ic_webicon_lock : R.drawable.ic_webicon_unlock, toolIconSize, toolButtonSize);
                                lockButton.setContentDescription(overlay.locked ? "桌面字幕已锁定，点击解锁" : "桌面字幕未锁定，点击锁定");
                                lockButton.setOnClickListener(new OverlayClickListener(overlay, (byte) 2));
                                ImageButton closeButton = overlay.createImageButton(R.drawable.ic_webicon_close, closeIconSize, toolButtonSize);
                                closeButton.setContentDescription("关闭桌面字幕");
                                closeButton.setOnClickListener(new OverlayClickListener(overlay, (byte) 3));
                                colorGroup.addView(colorButton);
                                rightGroup.addView(lockButton);
                                // Only the close button gets explicit layout params, which add an
                                // 8dp gap after the lock button.
                                LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(toolButtonSize, toolButtonSize);
                                float dp8 = 8.0f * density;
                                closeParams.leftMargin = Math.round(dp8);
                                rightGroup.addView(closeButton, closeParams);
                                LinearLayout titleBar = new LinearLayout(context);
                                titleBar.setOrientation(LinearLayout.HORIZONTAL);
                                titleBar.setGravity(Gravity.CENTER_VERTICAL);
                                // The colour group gets zero width and weight 1, which pushes the
                                // lock and close group to the right edge; -2 is WRAP_CONTENT.
                                titleBar.addView(colorGroup, new LinearLayout.LayoutParams(0, -2, 1.0f));
                                titleBar.addView(rightGroup, new LinearLayout.LayoutParams(-2, -2));
                                View divider = new View(context);
                                divider.setBackgroundColor(1526726655);
                                float skipIconSize = 30.0f * density;
                                // Playback buttons use ActionClickListener with bytes 1, 2 and 3
                                // for previous, play/pause and next. The play/pause icon follows
                                // the playing value that was just set.
                                ImageButton previousButton = overlay.createIconButton(R.drawable.ic_webicon_skip_previous, Math.round(skipIconSize), controlButtonSize, new ActionClickListener(overlay, (byte) 1));
                                ImageButton playPauseButton = overlay.createIconButton(overlay.playing ? R.drawable.ic_webicon_pause : R.drawable.ic_webicon_play, Math.round(34.0f * density), controlButtonSize, new ActionClickListener(overlay, (byte) 2));
                                ImageButton nextButton = overlay.createIconButton(R.drawable.ic_webicon_skip_next, Math.round(skipIconSize), controlButtonSize, new ActionClickListener(overlay, (byte) 3));
                                LinearLayout controls = new LinearLayout(context);
                                controls.setOrientation(LinearLayout.HORIZONTAL);
                                controls.setGravity(Gravity.CENTER);
                                controls.addView(previousButton);
                                LinearLayout.LayoutParams playPauseParams = new LinearLayout.LayoutParams(controlButtonSize, controlButtonSize);
                                playPauseParams.leftMargin = playPauseMargin;
                                playPauseParams.rightMargin = playPauseMargin;
                                controls.addView(playPauseButton, playPauseParams);
                                controls.addView(nextButton);
                                LinearLayout colorPalette = new LinearLayout(context);
                                colorPalette.setOrientation(LinearLayout.VERTICAL);
                                colorPalette.setGravity(Gravity.CENTER);
                                // The palette starts GONE, so it takes no space in the panel until
                                // something shows it.
                                colorPalette.setVisibility(View.GONE);
                                colorPalette.setBackground(DesktopSubtitleOverlay.roundedBackground(889192447, 12.0f, density));
                                colorPalette.setPadding(Math.round(dp8), Math.round(dp8), Math.round(dp8), Math.round(dp8));
                                int swatchSize = Math.round(24.0f * density);
                                int swatchMargin = Math.round(density * 5.0f);
                                // Split the color palette into rows of swatches.
                                IntArrayIterator colors = new IntArrayIterator(DesktopSubtitleOverlay.PRESET_COLORS);
                                Iterator rows;
                                // With no colours, an empty iterator is used and no rows are
                                // added. Otherwise a SequenceIterator is given the
                                // ChunkingCoroutine over the colours as its next step, and each
                                // element it yields is a list of colours for one row.
                                if (!colors.hasNext()) {
                                    rows = EmptyIterator.INSTANCE;
                                } else {
                                    ChunkingCoroutine chunking = new ChunkingCoroutine(colors, null);
                                    SequenceIterator sequenceIterator = new SequenceIterator();
                                    rows = sequenceIterator;
                                    sequenceIterator.nextStep = CoroutineUtil.createCoroutineUnintercepted(chunking, rows, sequenceIterator);
                                }
                                while (rows.hasNext()) {
                                    Iterable rowColors = (List) rows.next();
                                    LinearLayout row = new LinearLayout(context);
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                    row.setGravity(Gravity.CENTER);
                                    for (Number number : (Iterable<Number>) rowColors) {
                                        int color = number.intValue();
                                        View swatch = new View(context);
                                        // Each swatch keeps its colour in its tag, and its
                                        // background marks it as selected when that colour equals
                                        // the current colorValue.
                                        swatch.setTag(Integer.valueOf(color));
                                        swatch.setBackground(DesktopSubtitleOverlay.circleSwatchBackground(color, color == overlay.colorValue, density));
                                        swatch.setContentDescription("选择桌面字幕颜色");
                                        swatch.setOnClickListener(new ColorClickListener(overlay, color));
                                        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                                        swatchParams.leftMargin = swatchMargin;
                                        swatchParams.rightMargin = swatchMargin;
                                        row.addView(swatch, swatchParams);
                                    }
                                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
                                    // Only rows after the first get a 6dp top margin, decided by
                                    // the palette's current child count.
                                    if (colorPalette.getChildCount() != 0) {
                                        rowParams.topMargin = Math.round(6.0f * density);
                                    }
                                    colorPalette.addView(row, rowParams);
                                }
                                LinearLayout panel = new LinearLayout(context);
                                panel.setOrientation(LinearLayout.VERTICAL);
                                panel.setGravity(Gravity.CENTER_HORIZONTAL);
                                panel.setBackground(overlay.panelBackground(density));
                                panel.setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
                                // The panel itself takes neither clicks nor focus; input is
                                // handled by its children.
                                panel.setClickable(false);
                                panel.setFocusable(false);
                                // The order of these addView calls sets the vertical order: text,
                                // title bar, palette, divider, then controls.
                                panel.addView(subtitleText, new LinearLayout.LayoutParams(-1, -2));
                                panel.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));
                                LinearLayout.LayoutParams paletteParams = new LinearLayout.LayoutParams(-2, -2);
                                paletteParams.bottomMargin = Math.round(dp10);
                                panel.addView(colorPalette, paletteParams);
                                int oneDp = Math.round(density * 1.0f);
                                // The divider is at least one pixel tall, even when density rounds
                                // 1dp down to 0.
                                int dividerHeight = oneDp < 1 ? 1 : oneDp;
                                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, dividerHeight);
                                dividerParams.topMargin = Math.round(density * 4.0f);
                                dividerParams.bottomMargin = Math.round(dp12);
                                panel.addView(divider, dividerParams);
                                panel.addView(controls, new LinearLayout.LayoutParams(-2, -2));
                                // The FrameLayout root is the view handed to the window manager
                                // and the one whose visibility is toggled.
                                FrameLayout root = new FrameLayout(context);
                                root.addView(panel, new FrameLayout.LayoutParams(-1, -2));
                                // The root stays INVISIBLE until an update sets the subtitle text
                                // below. It becomes VISIBLE only when subtitleText is non-null.
                                root.setVisibility(View.INVISIBLE);
                                // Integer.MIN_VALUE marks that no y is saved in preferences.
                                int y = prefs.getInt("y", Integer.MIN_VALUE);
                                // The overlay never takes key focus, and touches outside it reach
                                // the app underneath.
                                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(overlay.panelWidth, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                                // y counts down from the top, and x = 0 keeps the panel centred.
                                windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                windowParams.x = 0;
                                if (y == Integer.MIN_VALUE) {
                                    // Without a saved y, the panel's top goes bottomOffset above
                                    // the screen bottom, floored at 0. At density 3 and a height
                                    // of 2400, that gives 2400 - 420 = 1980.
                                    y = context.getResources().getDisplayMetrics().heightPixels - bottomOffset;
                                    if (y < 0) {
                                        y = 0;
                                    }
                                }
                                windowParams.y = y;
                                // Any stored x key is removed each time the views are built; only
                                // y is read back from preferences.
                                prefs.edit().remove("x").apply();
                                // All view references and the window parameters are stored on the
                                // overlay before updateViews and addView run, so both see the full
                                // set.
                                overlay.overlayRoot = root;
                                overlay.panel = panel;
                                overlay.titleBar = titleBar;
                                overlay.controls = controls;
                                overlay.divider = divider;
                                overlay.subtitleText = subtitleText;
                                overlay.lockButton = lockButton;
                                overlay.closeButton = closeButton;
                                overlay.colorButton = colorButton;
                                overlay.playPauseButton = playPauseButton;
                                overlay.colorPalette = colorPalette;
                                overlay.windowParams = windowParams;
                                overlay.updateViews();
                                Object addResult;
                                try {
                                    // Any Throwable from addView is captured as a failed result
                                    // instead of reaching the method call's caller.
                                    overlay.windowManager.addView(root, windowParams);
                                    addResult = Unit.INSTANCE;
                                } catch (Throwable error) {
                                    addResult = ResultUtil.failure(error);
                                }
                                // On failure, every reference is cleared, so overlayRoot stays
                                // null, this update reports false, and the next update tries to
                                // build again.
                                if (addResult instanceof Result.Failure) {
                                    overlay.overlayRoot = null;
                                    overlay.panel = null;
                                    overlay.titleBar = null;
                                    overlay.controls = null;
                                    overlay.divider = null;
                                    overlay.subtitleText = null;
                                    overlay.lockButton = null;
                                    overlay.closeButton = null;
                                    overlay.colorButton = null;
                                    overlay.playPauseButton = null;
                                    overlay.colorPalette = null;
                                    overlay.windowParams = null;
                                }
                            }
                            if (overlay.overlayRoot == null) {
                                shown = false;
                            } else {
                                WindowManager.LayoutParams windowParams = overlay.windowParams;
                                if (windowParams != null) {
                                    // Gravity and x are reset on every update, so only y carries
                                    // over between updates.
                                    windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                                    windowParams.x = 0;
                                }
                                // The text is trimmed first. The overlay stores the trimmed value,
                                // and a blank value shows a fixed placeholder string instead.
                                String subtitle = StringUtil.trim(text).toString();
                                overlay.text = subtitle;
                                View root = overlay.overlayRoot;
                                if (root != null) {
                                    TextView label = overlay.subtitleText;
                                    if (label != null) {
                                        label.setText(StringUtil.isBlank(subtitle) ? "暂无字幕" : subtitle);
                                        root.setVisibility(View.VISIBLE);
                                    }
                                }
                                // updateViews runs again after the text change, so on the first
                                // build it runs twice.
                                overlay.updateViews();
                                shown = true;
                            }
                        }
                    } else {
                        // When the overlay is not wanted, an existing window is removed, but the
                        // overlay object stays on the plugin for reuse.
                        if (overlay != null) {
                            overlay.removeOverlay();
                        }
                        shown = false;
                    }
                    // If the overlay was wanted but could not be shown, the flag is switched off,
                    // and a broadcast restricted to this package announces enabled false.
                    if (shouldShow && !shown) {
                        Context applicationContext = state.app.getApplicationContext();
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("synerio_desktop_subtitle_state", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("enabled", false);
                        editor.apply();
                        applicationContext.sendBroadcast(new Intent("com.synerio.player.action.DESKTOP_SUBTITLE_STATE_CHANGED")
                                .setPackage(applicationContext.getPackageName()).putExtra("enabled", false));
                    }
                    // Replies whether the overlay is showing. False covers a disabled flag,
                    // missing permission and a failed add alike.
                    result.success(shown);
                    return;
                }
                break;
            case -477955085:
                if (method.equals("desktopSubtitleSetEnabled")) {
                    // The stored value is true only when the argument is exactly Boolean.TRUE and
                    // permission is granted, so asking to enable without permission stores and
                    // replies false.
                    if (Objects.equals(call.argument("enabled"), Boolean.TRUE)) {
                        if (!Settings.canDrawOverlays(state.app)) {
                            enabled = false;
                        }
                    } else {
                        enabled = false;
                    }
                    Context applicationContext = state.app.getApplicationContext();
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("synerio_desktop_subtitle_state", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("enabled", enabled);
                    editor.apply();
                    // The broadcast is sent on every call, even when the value did not change, and
                    // only to this package.
                    applicationContext.sendBroadcast(new Intent("com.synerio.player.action.DESKTOP_SUBTITLE_STATE_CHANGED")
                            .setPackage(applicationContext.getPackageName()).putExtra("enabled", enabled));
                    // Enabling cancels notification 1125, the same id that
                    // desktopSubtitleOfferPermission posts its prompt under.
                    if (enabled) {
                        NotificationManager notificationManager = state.app.getSystemService(NotificationManager.class);
                        if (notificationManager != null) {
                            notificationManager.cancel(1125);
                        }
                    }
                    // Disabling removes any overlay window at once rather than waiting for the
                    // next update.
                    if (!enabled) {
                        DesktopSubtitleOverlay overlay = state.overlay;
                        if (overlay != null) {
                            overlay.removeOverlay();
                        }
                    }
                    result.success(enabled);
                    return;
                }
                break;
            case 989537856:
                if (method.equals("desktopSubtitleCanDraw")) {
                    // Reports only the current overlay permission and ignores the stored flag.
                    result.success(Settings.canDrawOverlays(state.app));
                    return;
                }
                break;
            case 1330715223:
                if (method.equals("desktopSubtitleOfferPermission")) {
                    NotificationManager notificationManager = state.app.getSystemService(NotificationManager.class);
                    // The notification path needs a NotificationManager with notifications
                    // enabled; otherwise the toast fallback below runs.
                    if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
                        NotificationChannel channel = new NotificationChannel("desktop_subtitle_permission", "桌面字幕授权", NotificationManager.IMPORTANCE_LOW);
                        channel.setShowBadge(false);
                        // Re-creating an existing channel keeps the importance the user set. The
                        // read-back below therefore sees a channel the user blocked, which has
                        // importance IMPORTANCE_NONE.
                        notificationManager.createNotificationChannel(channel);
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("desktop_subtitle_permission");
                        if (notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                            // Tapping the notification launches the same permissionIntent, wrapped
                            // as an immutable PendingIntent with request code 0.
                            PendingIntent contentIntent = PendingIntent.getActivity(state.app, 0, state.permissionIntent(), PendingIntent.FLAG_IMMUTABLE);
                            NotificationBuilder builder = new NotificationBuilder(state.app, "desktop_subtitle_permission");
                            builder.notification.icon = R.drawable.ic_webicon_desktop_subtitle;
                            builder.title = NotificationBuilder.limitLength("开启桌面字幕");
                            builder.text = NotificationBuilder.limitLength("点此打开系统设置，允许喵呜FM显示悬浮窗");
                            builder.contentIntent = contentIntent;
                            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                            // The builder gets a timeout of 120000, and posting under the fixed id
                            // 1125 replaces any earlier prompt instead of stacking another one.
                            builder.timeout = 120000L;
                            Notification notification = builder.build();
                            notificationManager.notify(1125, notification);
                            // enabled is still true at this point, so a posted notification
                            // replies true.
                            result.success(enabled);
                            return;
                        }
                    }
                    // Fallback when notifications are off or the channel is blocked: a long toast
                    // is shown and the reply is false.
                    Toast.makeText(state.app, "请打开喵呜FM，开启桌面字幕并授予悬浮窗权限", Toast.LENGTH_LONG).show();
                    enabled = false;
                    result.success(enabled);
                    return;
                }
                break;
            case 1880206975:
                if (method.equals("desktopSubtitleGetEnabled")) {
                    // Reports true only when both the stored flag and the current permission hold.
                    // A flag left set after permission was revoked reads as false but is not
                    // cleared.
                    if (!state.app.getApplicationContext().getSharedPreferences("synerio_desktop_subtitle_state", Context.MODE_PRIVATE)
                            .getBoolean("enabled", false)) {
                        enabled = false;
                    } else if (!Settings.canDrawOverlays(state.app)) {
                        enabled = false;
                    }
                    result.success(enabled);
                    return;
                }
                break;
            default:
                break;
        }
        // Reached for unknown method names and for hash matches whose equals check fails.
        result.notImplemented();
    }

    @Override
    public final boolean matchesAnyClass(View view) {
        Class[] classes = (Class[]) this.target;
        for (Class cls : classes) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object createInstance() {
        // Kind 2 calls a stored no-argument Constructor; any other kind allocates the Class in
        // target through Gson's UnsafeAllocator without running a constructor.
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 2:
                Constructor constructor = (Constructor) obj;
                Object instance = null;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException error) {
                    // An InstantiationException is wrapped directly. An InvocationTargetException
                    // passes its cause, the exception thrown by the constructor itself, to
                    // ErrorUtil.fail.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", error);
                } catch (InvocationTargetException error) {
                    ErrorUtil.fail("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", error.getCause());
                } catch (IllegalAccessException error) {
                    ErrorUtil.fail("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", error);
                }
                // If ErrorUtil.fail returns instead of throwing, instance is still null, and null
                // is returned.
                return instance;
            default:
                // Other kinds allocate through gson's UnsafeAllocator. Any failure is rethrown with a
                // hint about registering a creator or adding a no-args constructor.
                Class cls = (Class) obj;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception error) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", error);
                }
        }
    }

    public final void writeValue(long fieldNumber, FieldWriter writer) {
        // Kind 17 writes a LayoutHolder's data and kind 22 a BufferHolder's buffer through
        // writeEntry. Every other kind writes a BufferHolder's buffer through writeValue, so any
        // other target type throws at the cast.
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 17:
                ChannelUtil.writeEntry(fieldNumber, writer, ((LayoutHolder) obj).data);
                break;
            case 22:
                ChannelUtil.writeEntry(fieldNumber, writer, ((BufferHolder) obj).buffer);
                break;
            default:
                ChannelUtil.writeValue(fieldNumber, writer, ((BufferHolder) obj).buffer);
                break;
        }
    }

    @Override
    public final void onKeyHandled(Object result) {
        // target is another DesktopSubtitleChannel whose own target is the BoolReply to answer, so
        // two instances are chained to deliver one reply.
        DesktopSubtitleChannel state = (DesktopSubtitleChannel) this.target;
        boolean handled = false;
        // A null result or a JSON error leaves handled false, and the reply is still sent; the
        // error is only logged.
        if (result != null) {
            try {
                handled = ((JSONObject) result).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((BoolReply) state.target).reply(handled);
    }

    @Override
    public final long toSampleIndex(long timeUs) {
        Timeline timeline = (Timeline) this.target;
        // Multiplies by sampleRate before dividing by 1,000,000, which keeps sub-second precision:
        // 1,500,000 µs at 48000 gives 72000. The product is passed to MathUtil.clamp with 0 and
        // sampleCount - 1 as its bounds.
        return MathUtil.clamp(timeUs * timeline.sampleRate / 1000000L, 0L, timeline.sampleCount - 1L);
    }
}
