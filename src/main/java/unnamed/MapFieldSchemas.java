package unnamed;

public final class MapFieldSchemas {
    /**
     * Null when the full-runtime class cannot be loaded, in which case getFullSchema() returns null.
     */
    public static final Codec FULL_SCHEMA = loadSchemaForFullRuntime();
    public static final Codec LITE_SCHEMA = new MapSchemaLite();

    public static Codec getFullSchema() {
        return FULL_SCHEMA;
    }

    public static Codec getLiteSchema() {
        return LITE_SCHEMA;
    }

    public static Codec loadSchemaForFullRuntime() {
        try {
            // Loaded by name, so there is no compile-time link to the full runtime.
            return (Codec) Class.forName("com.google.protobuf.MapFieldSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
