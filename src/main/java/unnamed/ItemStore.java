/*
 * Contract for looking up items by key and for storing and removing them.
 */
package unnamed;

public interface ItemStore
{
  public abstract Item lookup(Item.Key paramKey);
  
  public abstract void remove(Item paramItem);
  
  public abstract void store(Item paramItem);
}
