package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects samples; the caller decides how a sample is written.
 */
public abstract class SessionGroup {
    public final List<Sample> samples = new ArrayList<>();
    public long seekTime;

    public abstract void writeSample(Sample sample);
}
