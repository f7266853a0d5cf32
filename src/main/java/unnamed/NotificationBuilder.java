/*
 * Callers fill the public fields, then build() copies them into a Notification.Builder for the
 * channel and merges in the collected flags.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Collects a notification's parts and builds it with Notification.Builder.
 */
public final class NotificationBuilder {
    // Longer texts are cut to this many characters.
    public static final int MAX_LENGTH = 5120;

    public final Context context;
    public final String channelId;
    /**
     * A scratch Notification that only supplies the icon and the flag bits to build().
     */
    public final Notification notification = new Notification();
    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public long timeout;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence value) {
        // Null passes through; a 6000-character text keeps its first 5120 characters.
        return value != null && value.length() > MAX_LENGTH ? value.subSequence(0, MAX_LENGTH) : value;
    }

    public final void setFlag(int mask, boolean value) {
        // Sets or clears the mask bits and leaves the other bits as they are.
        notification.flags = value ? notification.flags | mask : notification.flags & ~mask;
    }

    public final Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setTimeoutAfter(timeout)
                .build();
        // The collected flags are ORed into the built notification, so the flags it set itself
        // stay set alongside them.
        built.flags |= notification.flags;
        return built;
    }
}
