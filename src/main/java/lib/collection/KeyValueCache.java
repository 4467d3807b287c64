package lib.collection;

import android.support.v4.util.ArrayMap;

/**
 * A small insertion-indexed key/value map (support ArrayMap).
 */
public class KeyValueCache<K, V> extends ArrayMap<K, V> {
}
