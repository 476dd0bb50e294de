/*
 * Declares a contract for validating raw objects, converting raw objects or resources into maps or
 * a ValueMap snapshot, wrapping and unwrapping resources, and combining values.
 */
package unnamed;

import java.util.Map;

public interface Codec {
    public boolean isValid(Object raw);
    public Map<?,?> asMap(Object raw);
    public ValueMap<?,?> toSnapshot(Object raw);
    public Object wrap(Object resource);
    public Object unwrap(Object resource);
    public Object applyPair(Object item1, Object item2);
    public int applyInt(int item1, Object item2, Object item3);
    public Map<?,?> toMap(Object resource);
}
