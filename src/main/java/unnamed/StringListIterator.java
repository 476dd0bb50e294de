/*
 * Read-only ListIterator over a string list obtained from the given object, starting at a given
 * index. Navigation is forwarded to an underlying iterator, and add, remove and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zztu;

import java.util.ListIterator;

public final class StringListIterator
  implements ListIterator
{
  public final zztu list;
  public final int startIndex;
  public ListIterator<String> iterator;

  public StringListIterator(zztu paramzztu, int paramInt)
  {
    this.list = paramzztu;
    this.startIndex = paramInt;
    // The start index follows listIterator rules: 0 places the cursor before the first element,
    // size() after the last, and any other value outside that range throws
    // IndexOutOfBoundsException.
    this.iterator = zztu.zza(this.list).listIterator(this.startIndex);
  }

  public final void add(Object paramObject)
  {
    throw new UnsupportedOperationException();
  }

  public final boolean hasNext()
  {
    return this.iterator.hasNext();
  }

  public final boolean hasPrevious()
  {
    return this.iterator.hasPrevious();
  }

  public final Object next()
  {
    return (String)this.iterator.next();
  }

  public final int nextIndex()
  {
    return this.iterator.nextIndex();
  }

  public final Object previous()
  {
    return (String)this.iterator.previous();
  }

  public final int previousIndex()
  {
    return this.iterator.previousIndex();
  }

  public final void remove()
  {
    throw new UnsupportedOperationException();
  }

  public final void set(Object paramObject)
  {
    throw new UnsupportedOperationException();
  }
}
