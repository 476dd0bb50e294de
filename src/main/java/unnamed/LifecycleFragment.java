/*
 * Adds a fragment with no UI to an activity and passes its lifecycle callbacks on to the
 * activity's lifecycle registry and to an optional listener. Create, start and resume reach the
 * listener first and then the registry. Pause, stop and destroy reach only the registry. The
 * listener reference is dropped on destroy.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

/**
 * Headless fragment that forwards the lifecycle events of its activity.
 */
public class LifecycleFragment extends Fragment {
	/**
	 * May be null, because each dispatch method checks for null before calling it.
	 */
	public LifecycleListener callbacks;

	public static void install(Activity activity) {
		FragmentManager manager = activity.getFragmentManager();
		// The fixed tag lookup keeps at most one such fragment per fragment manager, so repeated
		// install calls add nothing.
		if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
			manager.beginTransaction().add(new LifecycleFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")
					.commit();
			// A commit runs later, so without this a second install made at once would not find
			// the tag and would add a duplicate fragment.
			manager.executePendingTransactions();
		}
	}

	public final void dispatchCreate(LifecycleListener listener) {
		if (listener != null) {
			listener.onCreate();
		}
	}

	public final void dispatchStart(LifecycleListener listener) {
		if (listener != null) {
			listener.onStart();
		}
	}

	public final void dispatchResume(LifecycleListener listener) {
		if (listener != null) {
			listener.onResume();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The create event is sent from onActivityCreated, so getActivity already returns the host
		// when handleLifecycleEvent runs.
		dispatchCreate(callbacks);
		handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
	}

	@Override
	public void onStart() {
		super.onStart();
		dispatchStart(callbacks);
		handleLifecycleEvent(Lifecycle.Event.ON_START);
	}

	@Override
	public void onResume() {
		super.onResume();
		dispatchResume(callbacks);
		handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
	}

	@Override
	public void onPause() {
		super.onPause();
		handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
	}

	@Override
	public void onStop() {
		super.onStop();
		handleLifecycleEvent(Lifecycle.Event.ON_STOP);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		// Cleared after the destroy event, so the listener is not kept alive by this fragment.
		callbacks = null;
	}

	public final void handleLifecycleEvent(Lifecycle.Event event) {
		Activity activity = getActivity();
		// LifecycleRegistryOwner takes precedence. Otherwise only a LifecycleRegistry owned by a
		// LifecycleOwner gets the event; any other activity drops it.
		if (activity instanceof LifecycleRegistryOwner) {
			((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
			return;
		}

		// A plain LifecycleOwner gets the event only if its lifecycle is a LifecycleRegistry,
		// since only that type can accept events.
		if (activity instanceof LifecycleOwner) {
			Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
			if (lifecycle instanceof LifecycleRegistry) {
				((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
			}
		}
	}


	public interface LifecycleListener {
		void onCreate();

		void onStart();

		void onResume();
	}
}
