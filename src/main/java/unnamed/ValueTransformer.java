/*
 * Contract for converting one value into another.
 */
package unnamed;

public interface ValueTransformer
{
  public abstract Object transform(Object paramObject);
}
