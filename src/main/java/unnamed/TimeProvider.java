/*
 * Supplies a time in milliseconds as a long, so implementations can vary.
 */
package unnamed;

public interface TimeProvider {
  long getTimeMillis();
}
