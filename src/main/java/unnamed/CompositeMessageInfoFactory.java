/*
 * Answers both queries for a message type by asking the wrapped factories in array order, so the
 * first factory that reports support decides and earlier entries win over later ones.
 */
package unnamed;

/**
 * {@link MessageInfoFactory} implementation which combines factories.
 */
public final class CompositeMessageInfoFactory implements MessageInfoFactory {
  public MessageInfoFactory[] factories;

  public CompositeMessageInfoFactory(MessageInfoFactory... factories) {
    this.factories = factories;
  }

  @Override
  public final boolean isSupported(Class<?> messageType) {
    for (MessageInfoFactory factory : factories) {
      if (factory.isSupported(messageType)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final MessageInfo messageInfoFor(Class<?> messageType) {
    // Only the first supporting factory is asked for the info; if none supports the type, an
    // exception naming the type is thrown.
    for (MessageInfoFactory factory : factories) {
      if (factory.isSupported(messageType)) {
        return factory.messageInfoFor(messageType);
      }
    }
    throw new UnsupportedOperationException(
        "No factory is available for message type: " + messageType.getName());
  }
}
