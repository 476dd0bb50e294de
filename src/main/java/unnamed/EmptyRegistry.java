/*
 * Registry in which no class has an extension; getExtension throws IllegalStateException, so
 * callers must check hasExtension first.
 */
package unnamed;

public final class EmptyRegistry implements MessageInfoFactory {
  @Override
  public final ExtensionInfo getExtension(Class<?> clazz) {
    throw new IllegalStateException("This should never be called.");
  }

  @Override
  public final boolean hasExtension(Class<?> clazz) {
    return false;
  }
}
