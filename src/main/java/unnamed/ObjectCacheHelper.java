package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * In-memory object cache keyed by the object's class name.
 */

public abstract class ObjectCacheHelper<T> extends SQLiteOpenHelper {
    public HashMap<String,T> cache = null;

    public ObjectCacheHelper(Context context, String name, int version) {
        super(context, name, null, version);

        cache = new HashMap<String, T>();
    }

    public T get(String key) {
        return cache.get(key);
    }

    /**
     * Stores the object under its class key.
     * @param t object to cache
     * @return the key it was stored under
     */
    public String put(T t) {
        // The key is the class string, so two objects of the same class share one slot and the
        // later put replaces the earlier.
        String key = keyOf(t);
        cache.put(key,t);
        return key;
    }

    public String keyOf(T t) {
        // Throws NullPointerException when t is null.
        return t.getClass().toString();
    }

    public HashMap<String,T> getCache() {
        return this.cache;
    }
}
