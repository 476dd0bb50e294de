package unnamed;

/**
 * Pairs a check on whether a class is supported with a lookup of its ExtensionInfo.
 */
public interface MessageInfoFactory {
    boolean supports(Class<?> type);

    ExtensionInfo getSchema(Class<?> messageType);
}
