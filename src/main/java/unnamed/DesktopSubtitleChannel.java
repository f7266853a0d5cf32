package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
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
 * One object serves several callback interfaces. kind picks the branch inside each method, and
 * target holds the object that branch casts to. A kind whose target has another type throws
 * ClassCastException.
 */
public final class DesktopSubtitleChannel implements ValueSetter, PacketConsumer, MethodCallHandler, ResultCallback, ClassMatcher, InstanceFactory, ValueWriter {
    // Selects which behaviour this instance provides.
    public final byte kind;
    public final Object target;

    /**
     * Always kind 7, which applyValue ignores; scope and rawBits are not kept.
     */
    public DesktopSubtitleChannel(ComponentScope value, Object flowValue, long rawBits) {
        this.kind = 7;
        this.target = flowValue;
    }

    public DesktopSubtitleChannel(ComponentScope value, Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always kind 6; only the TrackInfo is kept, for applyValue to copy its dataType.
     */
    public DesktopSubtitleChannel(ComponentScope value, ConfigSource flowValue, TrackInfo fieldNumber, IOException target, boolean boolValue) {
        this.kind = 6;
        this.target = fieldNumber;
    }

    public DesktopSubtitleChannel(Object flowValue, byte kind) {
        this.kind = kind;
        this.target = flowValue;
    }

    @Override
    public final void applyValue(Object receiver) {
        byte kind = this.kind;
        Object obj = this.target;
        // Kinds not listed fall to the default branch and need a MainView receiver and a ListItem
        // target.
        switch (kind) {
            case 4:
                ImgView imgView = (ImgView) ((PlaybackTarget) receiver);
                DisplayHolder holder = (DisplayHolder) obj;
                imgView.displayHolder = holder;
                break;
            case 5:
                ImgView imgView1 = (ImgView) ((PlaybackTarget) receiver);
                OffsetPair pair = (OffsetPair) obj;
                // Counts accumulate, so applying the same pair twice adds it twice.
                imgView1.primaryTotal += pair.primaryCount;
                imgView1.secondaryTotal += pair.secondaryCount;
                break;
            case 6:
                ImgView imgView2 = (ImgView) ((PlaybackTarget) receiver);
                TrackInfo trackInfo = (TrackInfo) obj;
                imgView2.errorDataType = trackInfo.dataType;
                break;
            case 7:
                // Nothing to apply for this kind.
                break;
            case 9:
                MainView frame = (MainView) receiver;
                VideoFrame videoFrame = (VideoFrame) obj;
                frame.onVideoFrame(videoFrame);
                break;
            case 10:
                MainView frame2 = (MainView) receiver;
                ErrorInfo error = (ErrorInfo) obj;
                frame2.onError(error);
                break;
            case 11:
                MainView frame3 = (MainView) receiver;
                SubtitleEvent ev = (SubtitleEvent) obj;
                frame3.onSubtitleEvent(ev);
                break;
            case 12:
                MainView frame4 = (MainView) receiver;
                TrackWrapper track = (TrackWrapper) obj;
                // Forwards the frame held by the track's source, not the wrapper.
                frame4.onVideoFrame(track.source.frame);
                break;
            case 13:
                MainView frame5 = (MainView) receiver;
                ConfigEntry config = (ConfigEntry) obj;
                frame5.onConfigChanged(config);
                break;
            default:
                MainView frame6 = (MainView) receiver;
                ListItem item = (ListItem) obj;
                frame6.onListItem(item);
                break;
        }
    }

    @Override
    public final void accept(Object item) {
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 23:
                SessionGroup group = (SessionGroup) obj;
                DataPacket packet = (DataPacket) item;
                long startTime = packet.startTime;
                byte[] encoded = CipherUtil.encode(packet.duration, packet.items);
                Sample sample = new Sample(encoded, startTime);
                group.samples.add(sample);
                long seekTime = group.seekTime;
                // A seekTime of Long.MIN_VALUE + 1 lets every sample through; otherwise only
                // samples ending at or after seekTime are written. Every sample is added to
                // group.samples either way, so skipped ones stay in the list.
                if (seekTime == -9223372036854775807L || packet.endTime >= seekTime) {
                    group.writeSample(sample);
                }
                break;
            // Any kind other than 23 hands the packet unchanged to the target sink.
            default:
                ((PacketSink) obj).handle((DataPacket) item);
                break;
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        DesktopSubtitlePlugin state = (DesktopSubtitlePlugin) this.target;
        String str = call.method;
        boolean enabled = true;
        // Dispatch on the hash first, then confirm with equals in each case. A name whose hash
        // matches but whose text differs breaks out to notImplemented.
        switch (str.hashCode()) {
            case -1185842230:
                if (!str.equals("desktopSubtitleRequestPermission")) {
                    break;
                }
                try {
                    // Success only means the settings screen was launched, not that permission was
                    // granted. The grant itself is read through desktopSubtitleCanDraw.
                    state.app.startActivity(state.permissionIntent());
                    ((ReplyResult) result).success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    ((ReplyResult) result).error("OVERLAY_PERMISSION_ERROR", e.getMessage(), null);
                    return;
                }
            case -686097859:
                if (str.equals("desktopSubtitleUpdate")) {
                    boolean shouldShow;
                    // Showing needs both the stored "enabled" flag (false when absent) and overlay
                    // permission. If either is missing, an existing overlay is hidden.
                    if (state.app.getApplicationContext().getSharedPreferences("synerio_desktop_subtitle_state", 0)
                            .getBoolean("enabled", false)) {
                        shouldShow = Settings.canDrawOverlays(state.app);
                    } else {
                        shouldShow = false;
                    }
                    DesktopSubtitleOverlay overlay = state.overlay;
                    boolean shown;
                    if (shouldShow) {
                        // Created lazily and kept on the plugin, so one overlay is reused across
                        // updates.
                        if (overlay == null) {
                            SubtitleCallback callback = new SubtitleCallback(state, (byte) 2);
                            overlay = new DesktopSubtitleOverlay(state.app, callback);
                            state.overlay = overlay;
                        }
                        String text = (String) call.argument("text");
                        // A missing "text" argument is treated as empty and so shows the
                        // placeholder.
                        if (text == null) {
                            text = "";
                        }
                        // Only Boolean TRUE counts as playing; a missing or non-boolean argument
                        // means paused.
                        boolean areEqual = Objects.equals(call.argument("isPlaying"), Boolean.TRUE);
                        Context context3 = overlay.appContext;
                        // Permission is checked again on the overlay's own context. Without it
                        // nothing is built and the update reports false.
                        if (!Settings.canDrawOverlays(context3)) {
                            shown = false;
                        } else {
                            overlay.playing = areEqual;
                            SharedPreferences sharedPreferences = overlay.prefs;
                            // The view tree is built only once, on the first permitted update.
                            // Later updates only change text, play state and position.
                            if (overlay.overlayRoot == null) {
                                float f = context3.getResources().getDisplayMetrics().density;
                                int i = context3.getResources().getDisplayMetrics().widthPixels;
                                float f1 = f * 12.0f;
                                // Screen width less the 12dp margin on both sides (the shift
                                // doubles it), floored at 240dp. At density 2.0 on a 1080px
                                // screen: 1080 − 2 × 24 = 1032px, above the 480px floor. On a
                                // 400px screen at the same density the floor wins, giving 480px,
                                // wider than the screen.
                                int i3 = i - (MathUtil.roundToInt(f1) << 1);
                                int i4 = MathUtil.roundToInt(240.0f * f);
                                overlay.panelWidth = i3 < i4 ? i4 : i3;
                                int i5 = MathUtil.roundToInt(140.0f * f);
                                int i6 = MathUtil.roundToInt(18.0f * f);
                                int i7 = MathUtil.roundToInt(f1);
                                float f2 = 10.0f * f;
                                int i8 = MathUtil.roundToInt(f2);
                                int i9 = MathUtil.roundToInt(f2);
                                int i10 = MathUtil.roundToInt(f * 22.0f);
                                int i11 = MathUtil.roundToInt(28.0f * f);
                                int i12 = MathUtil.roundToInt(36.0f * f);
                                int i13 = MathUtil.roundToInt(48.0f * f);
                                int i14 = MathUtil.roundToInt(14.0f * f);
                                TextView textView = new TextView(context3);
                                textView.setGravity(17);
                                textView.setTextSize(22.0f);
                                textView.setIncludeFontPadding(false);
                                textView.setTextColor(overlay.colorValue);
                                textView.setShadowLayer(5.0f, 0.0f, 1.0f, -1442840576);
                                textView.setMaxLines(3);
                                textView.setPadding(0, i7, 0, i7);
                                textView.setMaxWidth(overlay.panelWidth);
                                textView.setOnClickListener(new OverlayClickListener(overlay, (byte) 0));
                                textView.setOnTouchListener(new OverlayTouchListener(overlay));
                                LinearLayout linearLayout = new LinearLayout(context3);
                                linearLayout.setOrientation(0);
                                linearLayout.setGravity(16);
                                LinearLayout linearLayout2 = new LinearLayout(context3);
                                linearLayout2.setOrientation(0);
                                linearLayout2.setGravity(16);
                                ImageButton imageButton = overlay.createImageButton(R.drawable.ic_webicon_edit, i10, i12);
                                imageButton.setContentDescription("选择桌面字幕颜色");
                                imageButton.setOnClickListener(new OverlayClickListener(overlay, (byte) 1));
                                ImageButton imageButton2 = overlay.createImageButton(overlay.locked ? R.drawable.ic_webicon_lock : R.drawable.ic_webicon_unlock, i10, i12);
                                imageButton2.setContentDescription(overlay.locked ? "桌面字幕已锁定，点击解锁" : "桌面字幕未锁定，点击锁定");
                                imageButton2.setOnClickListener(new OverlayClickListener(overlay, (byte) 2));
                                ImageButton imageButton3 = overlay.createImageButton(R.drawable.ic_webicon_close, i11, i12);
                                imageButton3.setContentDescription("关闭桌面字幕");
                                imageButton3.setOnClickListener(new OverlayClickListener(overlay, (byte) 3));
                                linearLayout.addView(imageButton);
                                linearLayout2.addView(imageButton2);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i12, i12);
                                float f3 = 8.0f * f;
                                layoutParams.leftMargin = MathUtil.roundToInt(f3);
                                Unit unit = Unit.INSTANCE;
                                linearLayout2.addView(imageButton3, layoutParams);
                                LinearLayout linearLayout3 = new LinearLayout(context3);
                                linearLayout3.setOrientation(0);
                                linearLayout3.setGravity(16);
                                // Width 0 with weight 1 lets the left group take all spare space,
                                // pushing the lock and close buttons to the right edge.
                                linearLayout3.addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
                                linearLayout3.addView(linearLayout2, new LinearLayout.LayoutParams(-2, -2));
                                View view = new View(context3);
                                view.setBackgroundColor(1526726655);
                                float f4 = 30.0f * f;
                                ImageButton createIconButton = overlay.createIconButton(R.drawable.ic_webicon_skip_previous, MathUtil.roundToInt(f4), i13, new ActionClickListener(overlay, (byte) 1));
                                ImageButton createIconButton2 = overlay.createIconButton(overlay.playing ? R.drawable.ic_webicon_pause : R.drawable.ic_webicon_play, MathUtil.roundToInt(34.0f * f), i13, new ActionClickListener(overlay, (byte) 2));
                                ImageButton createIconButton3 = overlay.createIconButton(R.drawable.ic_webicon_skip_next, MathUtil.roundToInt(f4), i13, new ActionClickListener(overlay, (byte) 3));
                                LinearLayout linearLayout4 = new LinearLayout(context3);
                                linearLayout4.setOrientation(0);
                                linearLayout4.setGravity(17);
                                linearLayout4.addView(createIconButton);
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(i13, i13);
                                layoutParams2.leftMargin = i14;
                                layoutParams2.rightMargin = i14;
                                linearLayout4.addView(createIconButton2, layoutParams2);
                                linearLayout4.addView(createIconButton3);
                                LinearLayout linearLayout5 = new LinearLayout(context3);
                                linearLayout5.setOrientation(1);
                                linearLayout5.setGravity(17);
                                // The color picker starts GONE and adds no height until shown.
                                linearLayout5.setVisibility(8);
                                linearLayout5.setBackground(DesktopSubtitleOverlay.roundedBackground(889192447, 12.0f, f));
                                linearLayout5.setPadding(MathUtil.roundToInt(f3), MathUtil.roundToInt(f3), MathUtil.roundToInt(f3), MathUtil.roundToInt(f3));
                                int i15 = MathUtil.roundToInt(24.0f * f);
                                int i16 = MathUtil.roundToInt(f * 5.0f);
                                // Split the color palette into rows of swatches.
                                IntArrayIterator colors = new IntArrayIterator(DesktopSubtitleOverlay.PRESET_COLORS);
                                Iterator rows;
                                if (!colors.hasNext()) {
                                    rows = EmptyIterator.INSTANCE;
                                } else {
                                    ChunkingCoroutine chunking = new ChunkingCoroutine(colors, null);
                                    SequenceIterator sequenceIterator = new SequenceIterator();
                                    rows = sequenceIterator;
                                    sequenceIterator.nextStep = CoroutineUtil.createCoroutineUnintercepted(chunking, rows, sequenceIterator);
                                }
                                while (rows.hasNext()) {
                                    Iterable iterable = (List) rows.next();
                                    LinearLayout row = new LinearLayout(context3);
                                    row.setOrientation(0);
                                    row.setGravity(17);
                                    for (Number number : (Iterable<Number>) iterable) {
                                        int intValue = number.intValue();
                                        View view2 = new View(context3);
                                        view2.setTag(Integer.valueOf(intValue));
                                        // The swatch matching the current text color is drawn as
                                        // selected; the color int is kept as the view's tag.
                                        view2.setBackground(DesktopSubtitleOverlay.circleSwatchBackground(intValue, intValue == overlay.colorValue, f));
                                        view2.setContentDescription("选择桌面字幕颜色");
                                        view2.setOnClickListener(new ColorClickListener(overlay, intValue));
                                        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(i15, i15);
                                        layoutParams3.leftMargin = i16;
                                        layoutParams3.rightMargin = i16;
                                        Unit unit2 = Unit.INSTANCE;
                                        row.addView(view2, layoutParams3);
                                    }
                                    LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                                    // Rows after the first get a 6dp top gap.
                                    if (linearLayout5.getChildCount() != 0) {
                                        layoutParams6.topMargin = MathUtil.roundToInt(6.0f * f);
                                    }
                                    Unit unit3 = Unit.INSTANCE;
                                    linearLayout5.addView(row, layoutParams6);
                                }
                                LinearLayout linearLayout9 = new LinearLayout(context3);
                                linearLayout9.setOrientation(1);
                                linearLayout9.setGravity(1);
                                linearLayout9.setBackground(overlay.panelBackground(f));
                                linearLayout9.setPadding(i6, i9, i6, i8);
                                linearLayout9.setClickable(false);
                                linearLayout9.setFocusable(false);
                                linearLayout9.addView(textView, new LinearLayout.LayoutParams(-1, -2));
                                linearLayout9.addView(linearLayout3, new LinearLayout.LayoutParams(-1, -2));
                                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                                layoutParams7.bottomMargin = MathUtil.roundToInt(f2);
                                Unit unit4 = Unit.INSTANCE;
                                linearLayout9.addView(linearLayout5, layoutParams7);
                                int i20 = MathUtil.roundToInt(f * 1.0f);
                                // At least one pixel, so the divider stays visible where 1dp
                                // rounds to 0.
                                int dividerHeight = i20 < 1 ? 1 : i20;
                                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, dividerHeight);
                                layoutParams8.topMargin = MathUtil.roundToInt(f * 4.0f);
                                layoutParams8.bottomMargin = MathUtil.roundToInt(f1);
                                linearLayout9.addView(view, layoutParams8);
                                linearLayout9.addView(linearLayout4, new LinearLayout.LayoutParams(-2, -2));
                                FrameLayout frameLayout = new FrameLayout(context3);
                                frameLayout.addView(linearLayout9, new FrameLayout.LayoutParams(-1, -2));
                                // The root stays INVISIBLE until an update sets the subtitle text
                                // below. It becomes VISIBLE only when textView is non-null.
                                frameLayout.setVisibility(4);
                                // Integer.MIN_VALUE marks that no y has been saved.
                                int i21 = sharedPreferences.getInt("y", Integer.MIN_VALUE);
                                // Flags 296 are FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL |
                                // FLAG_LAYOUT_IN_SCREEN, so the overlay never takes key focus and
                                // touches outside it reach the app underneath. -3 is
                                // PixelFormat.TRANSLUCENT.
                                WindowManager.LayoutParams layoutParams9 = new WindowManager.LayoutParams(overlay.panelWidth, -2, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 296, -3);
                                // Gravity 49 is TOP | CENTER_HORIZONTAL, so y counts down from the
                                // top and x = 0 keeps the panel centred.
                                layoutParams9.gravity = 49;
                                layoutParams9.x = 0;
                                if (i21 == Integer.MIN_VALUE) {
                                    // Default position is 140dp above the bottom edge, clamped to
                                    // 0. At density 3.0 and 2400px height: 2400 − 420 = 1980.
                                    i21 = context3.getResources().getDisplayMetrics().heightPixels - i5;
                                    if (i21 < 0) {
                                        i21 = 0;
                                    }
                                }
                                layoutParams9.y = i21;
                                // Only y is ever restored; any stored x is dropped because the
                                // panel is always horizontally centred.
                                sharedPreferences.edit().remove("x").apply();
                                overlay.overlayRoot = frameLayout;
                                overlay.panel = linearLayout9;
                                overlay.titleBar = linearLayout3;
                                overlay.hintView = linearLayout4;
                                overlay.resizeHandle = view;
                                overlay.subtitleText = textView;
                                overlay.lockButton = imageButton2;
                                overlay.moreButton = imageButton3;
                                overlay.colorButton = imageButton;
                                overlay.playPauseIcon = createIconButton2;
                                overlay.colorPalette = linearLayout5;
                                overlay.windowParams = layoutParams9;
                                overlay.updateViews();
                                Object addResult;
                                try {
                                    // addView may throw; any Throwable is captured as a failed
                                    // Result instead of escaping the method call.
                                    overlay.windowManager.addView(frameLayout, layoutParams9);
                                    addResult = Unit.INSTANCE;
                                } catch (Throwable th) {
                                    addResult = ResultUtil.failure(th);
                                }
                                // On a failed addView every view reference is cleared. Root is
                                // null again, this call reports not shown, and the next update
                                // rebuilds the whole tree.
                                if (addResult instanceof Result.Failure) {
                                    overlay.overlayRoot = null;
                                    overlay.panel = null;
                                    overlay.titleBar = null;
                                    overlay.hintView = null;
                                    overlay.resizeHandle = null;
                                    overlay.subtitleText = null;
                                    overlay.lockButton = null;
                                    overlay.moreButton = null;
                                    overlay.colorButton = null;
                                    overlay.playPauseIcon = null;
                                    overlay.colorPalette = null;
                                    overlay.windowParams = null;
                                }
                            }
                            if (overlay.overlayRoot == null) {
                                shown = false;
                            } else {
                                WindowManager.LayoutParams layoutParams10 = overlay.windowParams;
                                if (layoutParams10 != null) {
                                    // Re-pinned to top-centre with x 0 on every update, whatever x
                                    // was set to in between.
                                    layoutParams10.gravity = 49;
                                    layoutParams10.x = 0;
                                }
                                String subtitle = StringUtil.trim(text).toString();
                                overlay.text = subtitle;
                                View view3 = overlay.overlayRoot;
                                if (view3 != null) {
                                    TextView textView4 = overlay.subtitleText;
                                    if (textView4 != null) {
                                        // Blank text shows a placeholder instead; overlay.text
                                        // keeps the trimmed text.
                                        textView4.setText(StringUtil.isBlank(subtitle) ? "暂无字幕" : subtitle);
                                        view3.setVisibility(0);
                                    }
                                }
                                overlay.updateViews();
                                shown = true;
                            }
                        }
                    } else {
                        // Hidden rather than dropped; the same overlay object stays on the plugin
                        // for later updates.
                        if (overlay != null) {
                            overlay.removeOverlay();
                        }
                        shown = false;
                    }
                    // The overlay was wanted but could not be shown, because permission is gone or
                    // addView failed. The stored flag is turned off and the change broadcast, so
                    // the saved state matches what is on screen.
                    if (shouldShow && !shown) {
                        Context applicationContext = state.app.getApplicationContext();
                        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("synerio_desktop_subtitle_state", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("enabled", false);
                        editor.apply();
                        applicationContext.sendBroadcast(new Intent("com.synerio.player.action.DESKTOP_SUBTITLE_STATE_CHANGED")
                                .setPackage(applicationContext.getPackageName()).putExtra("enabled", false));
                    }
                    ((ReplyResult) result).success(shown);
                    return;
                }
                break;
            case -477955085:
                if (str.equals("desktopSubtitleSetEnabled")) {
                    // The stored value is the effective state: a request to enable without overlay
                    // permission is saved and reported as false.
                    if (Objects.equals(call.argument("enabled"), Boolean.TRUE)) {
                        if (!Settings.canDrawOverlays(state.app)) {
                            enabled = false;
                        }
                    } else {
                        enabled = false;
                    }
                    Context applicationContext = state.app.getApplicationContext();
                    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("synerio_desktop_subtitle_state", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("enabled", enabled);
                    editor.apply();
                    // setPackage limits the broadcast to this app's own receivers.
                    applicationContext.sendBroadcast(new Intent("com.synerio.player.action.DESKTOP_SUBTITLE_STATE_CHANGED")
                            .setPackage(applicationContext.getPackageName()).putExtra("enabled", enabled));
                    // Once enabled, the permission prompt (notification id 1125, posted by
                    // desktopSubtitleOfferPermission) is removed.
                    if (enabled) {
                        NotificationManager notificationManager = state.app.getSystemService(NotificationManager.class);
                        if (notificationManager != null) {
                            notificationManager.cancel(1125);
                        }
                    }
                    if (!enabled) {
                        DesktopSubtitleOverlay overlay = state.overlay;
                        if (overlay != null) {
                            overlay.removeOverlay();
                        }
                    }
                    ((ReplyResult) result).success(enabled);
                    return;
                }
                break;
            case 989537856:
                if (str.equals("desktopSubtitleCanDraw")) {
                    ((ReplyResult) result).success(Settings.canDrawOverlays(state.app));
                    return;
                }
                break;
            case 1330715223:
                if (str.equals("desktopSubtitleOfferPermission")) {
                    NotificationManager notificationManager = state.app.getSystemService(NotificationManager.class);
                    // The prompt is posted only when the app may show notifications at all.
                    if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
                        NotificationChannel channel = new NotificationChannel("desktop_subtitle_permission", "桌面字幕授权", 2);
                        channel.setShowBadge(false);
                        // Re-creating an existing channel keeps the importance the user set. The
                        // read-back below therefore sees a channel the user blocked, which has
                        // importance 0.
                        notificationManager.createNotificationChannel(channel);
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("desktop_subtitle_permission");
                        if (notificationChannel != null && notificationChannel.getImportance() != 0) {
                            // Flag 67108864 is PendingIntent.FLAG_IMMUTABLE.
                            PendingIntent activity = PendingIntent.getActivity(state.app, 0, state.permissionIntent(), 67108864);
                            NotificationBuilder builder = new NotificationBuilder(state.app, "desktop_subtitle_permission");
                            builder.notification.icon = R.drawable.ic_webicon_desktop_subtitle;
                            builder.title = NotificationBuilder.limitLength("开启桌面字幕");
                            builder.text = NotificationBuilder.limitLength("点此打开系统设置，允许喵呜FM显示悬浮窗");
                            builder.contentIntent = activity;
                            builder.setFlag(16, true);
                            builder.timeout = 120000L;
                            Notification notification = builder.build();
                            notificationManager.notify(1125, notification);
                            ((ReplyResult) result).success(enabled);
                            return;
                        }
                    }
                    // Fallback when notifications are off or the channel is blocked: a long toast
                    // (duration 1) is shown and the reply is false.
                    Toast.makeText(state.app, "请打开喵呜FM，开启桌面字幕并授予悬浮窗权限", 1).show();
                    enabled = false;
                    ((ReplyResult) result).success(enabled);
                    return;
                }
                break;
            case 1880206975:
                if (str.equals("desktopSubtitleGetEnabled")) {
                    // True only when the stored flag is set and overlay permission is still held.
                    // The stored flag is not changed here.
                    if (!state.app.getApplicationContext().getSharedPreferences("synerio_desktop_subtitle_state", 0)
                            .getBoolean("enabled", false)) {
                        enabled = false;
                    } else if (!Settings.canDrawOverlays(state.app)) {
                        enabled = false;
                    }
                    ((ReplyResult) result).success(enabled);
                    return;
                }
                break;
            default:
                break;
        }
        ((ReplyResult) result).notImplemented();
    }

    @Override
    public final boolean matchesAnyClass(View view) {
        // target must be a Class array; an empty array matches nothing.
        Class[] clsArr = (Class[]) this.target;
        for (Class cls : clsArr) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object createInstance() {
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            // Kind 2 calls a no-argument constructor. An exception thrown inside the constructor
            // is reported by its cause, not the reflective wrapper.
            case 2:
                Constructor constructor = (Constructor) obj;
                Object instance = null;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException th2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", th2);
                } catch (InvocationTargetException th) {
                    ErrorUtil.fail("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", th.getCause());
                } catch (IllegalAccessException th) {
                    ErrorUtil.fail("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", th);
                }
                return instance;
            default:
                // Other kinds allocate through gson's UnsafeAllocator. Any failure is rethrown with a
                // hint about registering a creator or adding a no-args constructor.
                Class cls = (Class) obj;
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception th3) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", th3);
                }
        }
    }

    public final void writeValue(long fieldNumber, FieldWriter writer) {
        byte kind = this.kind;
        Object obj = this.target;
        // Kinds 17 and 22 go through writeEntry; any other kind writes the BufferHolder buffer
        // with writeValue.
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
        // target is another instance of this class, whose own target is the BoolReply to answer.
        DesktopSubtitleChannel state = (DesktopSubtitleChannel) this.target;
        boolean handled = false;
        // A null result, a missing "handled" key or an unreadable value all answer false. JSON
        // errors are only logged.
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
        // Microseconds to sample index, clamped between 0 and the last sample. At 44100 Hz,
        // 1500000 µs gives 1500000 × 44100 / 1000000 = 66150. Multiplying before dividing keeps
        // sub-second precision.
        return MathUtil.clamp(timeUs * timeline.sampleRate / 1000000L, 0L, timeline.sampleCount - 1L);
    }
}
