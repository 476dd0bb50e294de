/*
 * Abstract base for a fragment manager: subclasses supply the lookup, dump, fragment-list and
 * state operations, and this class holds the callback object that getCallbacks hands out. The
 * callback holder is its only concrete state. It is a per-instance field that falls back lazily to
 * one shared static default. The nested types declare the set of lifecycle hooks, an empty tag
 * interface and a back-stack change listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentManagerBase {
    /**
     * Shared by every manager instance; getCallbacks returns it whenever no per-instance callbacks
     * were set.
     */
    public static final NoOpCallbacks defaultCallbacks = new NoOpCallbacks();
    /**
     * Null means unset, so read it through getCallbacks rather than directly, since only that path
     * substitutes the default.
     */
    public NoOpCallbacks callbacks = null;

    /**
     * Each hook receives the manager and the fragment, plus the context or state bundle for that
     * stage where one applies.
     */
    public static abstract class FragmentLifecycleCallbacks {
        public abstract void onFragmentActivityCreated(FragmentManagerBase fragmentManagerBase, Fragment fragment, Bundle savedState);

        public abstract void onFragmentAttached(FragmentManagerBase fragmentManagerBase, Fragment fragment, Context context);

        public abstract void onFragmentCreated(FragmentManagerBase fragmentManagerBase, Fragment fragment, Bundle savedState);

        public abstract void onFragmentDestroyed(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentDetached(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentPaused(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentPreAttached(FragmentManagerBase fragmentManagerBase, Fragment fragment, Context context);

        public abstract void onFragmentPreCreated(FragmentManagerBase fragmentManagerBase, Fragment fragment, Bundle savedState);

        public abstract void onFragmentResumed(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentSaveInstanceState(FragmentManagerBase fragmentManagerBase, Fragment fragment, Bundle outState);

        public abstract void onFragmentStarted(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentStopped(FragmentManagerBase fragmentManagerBase, Fragment fragment);

        public abstract void onFragmentViewCreated(FragmentManagerBase fragmentManagerBase, Fragment fragment, View v, Bundle savedInstanceState);

        public abstract void onFragmentViewDestroyed(FragmentManagerBase fragmentManagerBase, Fragment fragment);
    }

    /**
     * Declares no members, so it serves only as a marker type.
     */
    public interface FragmentTag {
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    /**
     * Passing null is allowed: the next getCallbacks call replaces it with the shared default.
     */
    public void setCallbacks(NoOpCallbacks noOpCallbacks) {
        this.callbacks = noOpCallbacks;
    }

    public NoOpCallbacks getCallbacks() {
        // Lazy fallback: after the first call the field holds defaultCallbacks until setCallbacks
        // changes it.
        if (this.callbacks == null) {
            this.callbacks = defaultCallbacks;
        }
        return this.callbacks;
    }

    public abstract void notifyChanged(int first, int second);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract List<Fragment> getFragments();

    public abstract FragmentTransaction getLoaderManager();

    public abstract boolean isStateSaved();
}
