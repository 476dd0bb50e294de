/*
 * Abstract keyed object store with load, store and remove by owner and numeric key, plus two
 * shared instances, a MemoryStore and a ListFieldSchema, created once when the class loads.
 */
package unnamed;

import java.util.List;

public abstract class ObjectStore {
    public static final ObjectStore memoryStore = new MemoryStore(null);
    public static final ObjectStore diskStore = new ListFieldSchema(null);

    public ObjectStore() {
    }

    public abstract <L> List<L> load(Object owner, long keyId);

    public abstract <L> void store(Object owner, Object value, long keyId);

    public abstract void remove(Object owner, long keyId);

    public static ObjectStore getMemoryStore() {
        return memoryStore;
    }

    public static ObjectStore getDiskStore() {
        return diskStore;
    }
}
