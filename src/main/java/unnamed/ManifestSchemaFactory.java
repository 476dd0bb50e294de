/*
 * Produces a message schema for a given message class. getProvider asks the held
 * MessageInfoFactory for the class's ExtensionInfo and chooses between four building paths. The
 * choice rests on whether that info is enabled, whether the class is a zzfd subtype, and, for info
 * that is not enabled, on isProto3. The default constructor combines a generated factory with a
 * descriptor-based factory loaded by reflection, and falls back to a shared EmptyRegistry when
 * loading fails.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzfd;
import com.google.android.gms.internal.measurement.zzff;

public final class ManifestSchemaFactory implements ObjectFactory {
    public static final MessageInfoFactory fallbackInfoFactory = new EmptyRegistry();
    public final MessageInfoFactory messageInfoFactory;

    public ManifestSchemaFactory() {
        this(new CompositeMessageInfoFactory(ExtensionRegistry.getGeneratedFactory(), loadDescriptorInfoFactory()));
    }

    public ManifestSchemaFactory(MessageInfoFactory messageInfoFactory) {
        this.messageInfoFactory = zzff.zza(messageInfoFactory, "messageInfoFactory");
    }

    @Override
    public final <T> MessageSchema2<T> getProvider(Class<T> messageType) {
        SchemaUtil.checkMessageClass(messageType);
        ExtensionInfo messageInfo = messageInfoFactory.getSchema(messageType);
        // Enabled info goes to NewSchemaFactory with only its config, and the zzfd test decides
        // which pair of schemas is passed.
        if (messageInfo.isEnabled()) {
            if (zzfd.class.isAssignableFrom(messageType)) {
                return NewSchemaFactory.createSchema(SchemaUtil.getFullSchema(), ExtensionSchemas.getLite(), messageInfo.getConfig());
            }
            return NewSchemaFactory.createSchema(SchemaUtil.getLiteSchema(), ExtensionSchemas.getFull(), messageInfo.getConfig());
        } else if (zzfd.class.isAssignableFrom(messageType)) {
            // zzfd classes whose info is not enabled use the full field list and the disk store;
            // isProto3 only decides whether an extension schema is supplied, and null is passed
            // when it fails.
            if (isProto3(messageInfo)) {
                return MessageSchemaFactory.createSchema(messageType, messageInfo, FieldListFactory.getFull(), ObjectStore.getDiskStore(), SchemaUtil.getFullSchema(), ExtensionSchemas.getLite(), MapFieldSchemas.getLiteSchema());
            }
            return MessageSchemaFactory.createSchema(messageType, messageInfo, FieldListFactory.getFull(), ObjectStore.getDiskStore(), SchemaUtil.getFullSchema(), null, MapFieldSchemas.getLiteSchema());
        } else if (isProto3(messageInfo)) {
            return MessageSchemaFactory.createSchema(messageType, messageInfo, FieldListFactory.getLite(), ObjectStore.getMemoryStore(), SchemaUtil.getLiteSchema(), ExtensionSchemas.getFull(), MapFieldSchemas.getFullSchema());
        } else {
            return MessageSchemaFactory.createSchema(messageType, messageInfo, FieldListFactory.getLite(), ObjectStore.getMemoryStore(), SchemaUtil.getLegacySchema(), null, MapFieldSchemas.getFullSchema());
        }
    }

    public static MessageInfoFactory loadDescriptorInfoFactory() {
        try {
            // Looks the class up by name and calls its static no-argument getInstance. Any
            // exception, for example ClassNotFoundException, returns the shared fallback factory
            // instead.
            return (MessageInfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            return fallbackInfoFactory;
        }
    }

    public static boolean isProto3(ExtensionInfo info) {
        return info.getVersion() == zzfd.zze.zzh;
    }
}
