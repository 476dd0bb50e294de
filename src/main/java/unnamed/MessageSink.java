/*
 * Declares sending one object, or a list with two flags.
 */
package unnamed;

import java.util.List;

public interface MessageSink {
    void send(Object o);
    void sendBatch(List<Object> items, boolean append, boolean notify);
}
