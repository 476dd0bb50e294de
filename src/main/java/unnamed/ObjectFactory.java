package unnamed;

/**
 * Supplies a {@link MessageSchema2} for a given class.
 */
public interface ObjectFactory {

    <T> MessageSchema2<T> getProvider(Class<T> clz);
}
