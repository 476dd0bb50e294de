/*
 * Registers and unregisters touch exploration listeners with AccessibilityManager, wrapping each
 * one in ListenerWrapper, which forwards state changes to it. On API levels below 19, or for a
 * null listener, both methods return false without calling the manager.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationCompat {

    public interface TouchExplorationListener {
        void onTouchExplorationStateChanged(boolean enabled);
    }

    public static final class ListenerWrapper implements AccessibilityManager.TouchExplorationStateChangeListener {
        public final TouchExplorationListener listener;

        @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
        public void onTouchExplorationStateChanged(boolean enabled) {
            this.listener.onTouchExplorationStateChanged(enabled);
        }

        /**
         * listener must be non-null, because equals and hashCode dereference it.
         */
        public ListenerWrapper(TouchExplorationListener listener) {
            this.listener = listener;
        }

        /**
         * Equality and hash follow the wrapped listener, so the new wrapper built in
         * removeTouchExplorationListener matches the wrapper registered earlier.
         */
        @Override // java.lang.Object
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof ListenerWrapper)) {
                return false;
            }
            ListenerWrapper other = (ListenerWrapper) object;
            return this.listener.equals(other.listener);
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.listener.hashCode();
        }
    }

    public static boolean addTouchExplorationListener(AccessibilityManager manager, TouchExplorationListener listener) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (listener == null) {
                return false;
            }
            // Each call builds a new wrapper, and the result is the manager's own boolean.
            return manager.addTouchExplorationStateChangeListener(new ListenerWrapper(listener));
        }
        return false;
    }

    public static boolean removeTouchExplorationListener(AccessibilityManager manager, TouchExplorationListener listener) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (listener == null) {
                return false;
            }
            return manager.removeTouchExplorationStateChangeListener(new ListenerWrapper(listener));
        }
        return false;
    }
}
