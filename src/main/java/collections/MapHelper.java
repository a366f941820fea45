/*
 * Sizes and fills the maps sent back over the method channels.
 */
package collections;

import util.NamedValue;

import java.util.Map;

public abstract class MapHelper {
    /**
     * Initial capacity that holds expectedSize entries without a rehash at the default load factor
     * of 0.75.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** Puts the entries in order, so a later entry replaces an earlier one of the same name. */
    public static void putAll(Map<Object, Object> map, NamedValue[] entries) {
        for (NamedValue entry : entries) {
            map.put(entry.name, entry.value);
        }
    }
}
