/*
 * An abstract base that registers and looks up routes by id, each giving ActivityCallbacks. The
 * callbacks class gives a default for every method, so subclasses override only the events they
 * need.
 */
package unnamed;

import android.content.Intent;

/**
 * Creates {@link ActivityCallbacks} for route ids. The final methods are not implemented here.
 */
public abstract class NavigationController {


  public static abstract class ActivityCallbacks {

    public void onStateChange() {};

    /**
     * The code is ignored and the call is passed to onStateChange, so a subclass that overrides
     * only onStateChange still reacts to coded changes.
     */
    public void onStateChangeCode (final int stateCode){
      onStateChange();
    }

    public void onEventChanged(final int stateCode) {
    }

    public void onProgress(int progress) {
    }

    public void onStart() {

    }
    public void onStop() {
    }

    /**
     * The default handles nothing and returns false.
     */
    public boolean onActivityResult(final Intent data, final ActivityResultHandler handler) {
      return false;
    }
  }
  public abstract static class Listener {
  }

  public static final class ClientInfo {
    public String getName() {
      throw null;
    }
    
  }

  public final void setState(final StateRequest state) {
    throw null;
  }

  public final void addListener(final Listener listener) {
    throw null;
  }

  public final ClientInfo getInfo() {
    throw null;
  }
  public final StateInfo getState() {
    throw null;
  }
  /**
   * Implementations create callbacks for id; current is passed through as given.
   */
  public abstract ActivityCallbacks addRoute (final String id, final String current);
  public abstract ActivityCallbacks getRoute (final String id);
}
