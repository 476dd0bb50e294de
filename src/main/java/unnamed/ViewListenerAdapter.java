/*
 * Implements both ViewListener callbacks as empty bodies, so subclasses override only what they
 * need.
 */
package unnamed;

import android.view.View;

/** A no-op {@link ViewListener}. */
public class ViewListenerAdapter implements ViewListener {

  @Override
  public void onViewAttached(View view) {}

  @Override
  public void onViewDetached(View view) {}
}
