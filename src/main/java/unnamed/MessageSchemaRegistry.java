/*
 * Caches one MessageSchema per message class in a concurrent map shared through the INSTANCE
 * singleton; on a miss it asks a DefaultObjectFactory for a schema and stores it with putIfAbsent.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzff;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class MessageSchemaRegistry {
    public static final MessageSchemaRegistry INSTANCE = new MessageSchemaRegistry();

    public final <T> MessageSchema<T> getSchema(Class<T> cls) {
        zzff.zza(cls, "messageType");
        MessageSchema<T> schema = (MessageSchema<T>) this.schemaCache.get(cls);
        if (schema == null) {
            MessageSchema messageSchema = this.schemaFactory.getProvider(cls);
            zzff.zza(cls, "messageType");
            zzff.zza(messageSchema, "schema");
            // putIfAbsent settles races: if two threads build schemas for the same class, both
            // return whichever was stored first, so callers share one schema per class.
            MessageSchema existing = this.schemaCache.putIfAbsent(cls, messageSchema);
            schema = existing != null ? existing : messageSchema;
        }
        return schema;
    }

    public final <T> MessageSchema<T> getSchemaOf(T t) {
        return getSchema((Class<T>) t.getClass());
    }

    public final ConcurrentMap<Class<?>, MessageSchema<?>> schemaCache = new ConcurrentHashMap<>();
    public final ObjectFactory schemaFactory = new DefaultObjectFactory();

    public static MessageSchemaRegistry getInstance() {
        return INSTANCE;
    }
}
