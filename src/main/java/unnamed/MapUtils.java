package unnamed;

import java.util.LinkedHashMap;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Keeps the pairs' order; a later pair with the same key replaces the earlier value.
     */
    public static LinkedHashMap toMap(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length);
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
