/*
 * Mutable holder for start and end times, a duration and items.
 */
package unnamed;

import java.util.List;

public final class DataPacket {
    public long startTime;
    public long endTime;
    public long duration;
    public List items;
}
