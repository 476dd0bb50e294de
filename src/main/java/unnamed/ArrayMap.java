/*
 * Adapts SimpleArrayMap to the full java.util.Map interface. The key, value and entry views, plus
 * containsAll, all go through one MapCollections object that b() creates on first use and caches
 * in i. Its callbacks read the inherited array c and count d directly. They route writes back to
 * put, clear and the inherited methods, so writes made through that object act on this map itself.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public MapCollections<K, V> i;
    public ArrayMap() {}

    public boolean containsAll(Collection<?> collection) {
        return MapCollections.c(this, collection);
    }

    public final MapCollections<K, V> b() {
        if (this.i == null) {
            this.i = new MapCollections<K, V>() {
                @Override
                public Object a(int n, int n2) {
                    // Keys and values are interleaved in c, so pair n starts at 2n and n2 selects
                    // the slot: n=3, n2=1 reads c[7].
                    return ArrayMap.this.c[(n << 1) + n2];
                }

                @Override
                public int b(Object object) {
                    return ArrayMap.this.b(object);
                }

                @Override
                public int c() {
                    return ArrayMap.this.d;
                }

                @Override
                public int a(Object object) {
                    return ArrayMap.this.a(object);
                }

                @Override
                public Map<K, V> b() {
                    return ArrayMap.this;
                }

                @Override
                public void a(K k, V v) {
                    ArrayMap.this.put(k, v);
                }

                @Override
                public V a(int n, V v) {
                    return ArrayMap.this.a(n, v);
                }

                @Override
                public void a(int n) {
                    ArrayMap.this.d(n);
                }

                @Override
                public void a() {
                    ArrayMap.this.clear();
                }
            };
        }
        return this.i;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return this.b().d();
    }

    @Override
    public Set<K> keySet() {
        return this.b().e();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Passes the combined count before inserting. Each entry still goes through put, so keys
        // already present are replaced rather than added.
        this.b(this.d + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection<V> values() {
        return this.b().f();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap simpleArrayMap) {
        super(simpleArrayMap);
    }
}
