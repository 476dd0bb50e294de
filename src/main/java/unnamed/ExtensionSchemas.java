package unnamed;

/**
 * Class for managing instances of the implementations of {@link ExtensionSchema}.
 */
public final class ExtensionSchemas {
  public static final ExtensionSchema<?> LITE = new LiteExtensionSchema();
  /**
   * Null when the full runtime class cannot be loaded, and getFull then throws.
   */
  public static final ExtensionSchema<?> FULL = loadFull();

  /** The unchanging instance of the lite version. */
  public static ExtensionSchema<?> getLite() {
    return LITE;
  }

  /** The unchanging instance of the full version. */
  public static ExtensionSchema<?> getFull() {
    if (FULL != null) {
      return FULL;
    }
    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
  }

  /**
   * Load the full version instance. Right now this just tries to load {@code
   * ExtensionSchemaFull}; returns null if it cannot be loaded.
   */
  public static ExtensionSchema<?> loadFull() {
    try {
      // Loaded by reflection so that builds without the full class still load this class. Any
      // exception yields null.
      Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
      return (ExtensionSchema<?>) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
