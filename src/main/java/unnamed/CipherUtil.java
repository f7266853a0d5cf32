/*
 * Serialises a duration and a list into Parcel bytes.
 */
package unnamed;

import android.os.Parcel;

import java.util.List;

public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * The duration and the items as parcel bytes.
     */
    public static byte[] encode(long duration, List items) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeLong(duration);
            parcel.writeList(items);
            return parcel.marshall();
        } finally {
            // Recycling in finally returns the pooled Parcel even when writing throws.
            parcel.recycle();
        }
    }
}
