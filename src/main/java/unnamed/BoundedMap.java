package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 고정 사이즈를 가진 LinkedHashMap
 *
 * @param <K> 키
 * @param <V> 데이터
 */
public class BoundedMap<K, V> extends LinkedHashMap<K, V> {

    public static final long serialVersionUID = 1L;

    public int maxSize;

    public BoundedMap(int maxSize) {
        // Access order is on, so reading an entry refreshes it and the least recently accessed
        // entry is evicted.
        super(maxSize + 1, 1.1f, true);
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each insert, so the map never holds more than maxSize entries.
        return size() > maxSize;
    }

}
