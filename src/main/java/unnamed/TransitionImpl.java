/*
 * Holds the view-walking and naming helpers shared by transition back ends, while subclasses
 * supply the operations on the transition objects themselves. Helpers gather visible target views,
 * map transition names to views, and rename views so that shared elements line up. They then
 * restore the names on the next pre-draw pass through OneShotPreDrawListener. The restore
 * Runnables read the lists and maps captured at call time, so callers must not clear them before
 * that draw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UnknownNullness")
public abstract class TransitionImpl {
    public void getBoundsOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: a 100x40 view at screen position (10, 20) gives Rect(10, 20, 110, 60).
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public ArrayList<String> captureTransitionNames(ArrayList<View> views) {
        ArrayList<String> names = new ArrayList<>();
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            // Names come back in the same order as the views and every view is left unnamed, so
            // this list is what later restores them.
            names.add(ViewCompat.getTransitionName(view));
            ViewCompat.setTransitionName(view, (String) null);
        }
        return names;
    }

    /**
     * Needs sourceViews and targetNames at least as long as targetViews, and a map entry for every
     * non-null source name. Example: source name hero maps to detail; if targetNames[1] is detail,
     * targetViews[1] is renamed hero and the source loses its name, then on the next pre-draw both
     * regain their old names.
     */
    public void replaceSharedElements(View view, ArrayList<View> sourceViews, ArrayList<View> targetViews, ArrayList<String> targetNames, Map<String, String> map) {
        int size = targetViews.size();
        ArrayList sourceNames = new ArrayList();
        for (int i = 0; i < size; i++) {
            View sourceView = sourceViews.get(i);
            String name = ViewCompat.getTransitionName(sourceView);
            sourceNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(sourceView, (String) null);
                String mappedName = map.get(name);
                for (int j = 0; j < size; j++) {
                    // Only the first target with the mapped name is renamed.
                    if (mappedName.equals(targetNames.get(j))) {
                        ViewCompat.setTransitionName(targetViews.get(j), name);
                        break;
                    }
                }
            }
        }
        OneShotPreDrawListener.add(view, new Runnable() {
            public void run() {
                for (int i = 0; i < size; i++) {
                    ViewCompat.setTransitionName(targetViews.get(i), (String) targetNames.get(i));
                    ViewCompat.setTransitionName(sourceViews.get(i), (String) sourceNames.get(i));
                }
            }
        });
    }

    public void collectTargetViews(ArrayList<View> views, View view) {
        // Visibility 0 is View.VISIBLE; invisible or gone views and their whole subtrees are
        // skipped.
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // A transition group is collected whole and its children are not visited; other
                // groups add only their descendants, never themselves.
                if (ViewGroupCompat.isTransitionGroup(viewGroup)) {
                    views.add(viewGroup);
                    return;
                }
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    collectTargetViews(views, viewGroup.getChildAt(i));
                }
                return;
            }
            views.add(view);
        }
    }

    public void captureNamedViews(Map<String, View> map, View view) {
        if (view.getVisibility() == 0) {
            String name = ViewCompat.getTransitionName(view);
            if (name != null) {
                // Groups are recorded as well as leaves, and a later view with the same name
                // replaces an earlier one in the map.
                map.put(name, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    captureNamedViews(map, viewGroup.getChildAt(i));
                }
            }
        }
    }

    public void restoreNamesInView(View view, final ArrayList<View> views, final Map<String, String> map) {
        OneShotPreDrawListener.add(view, new Runnable() {
            public void run() {
                int size = views.size();
                for (int i = 0; i < size; i++) {
                    View target = (View) views.get(i);
                    String name = ViewCompat.getTransitionName(target);
                    if (name != null) {
                        // Turns each current name back into the map key whose value it is; a name
                        // with no such key becomes null.
                        ViewCompat.setTransitionName(target, TransitionImpl.findKeyForValue(map, name));
                    }
                }
            }
        });
    }

    /**
     * Returns the first matching key in the map's iteration order, or null; value must be non-null
     * because equals is called on it.
     */
    public static String findKeyForValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void restoreNamesInGroup(ViewGroup viewGroup, final ArrayList<View> views, final Map<String, String> map) {
        OneShotPreDrawListener.add(viewGroup, new Runnable() {
            public void run() {
                int size = views.size();
                for (int i = 0; i < size; i++) {
                    View target = (View) views.get(i);
                    String name = ViewCompat.getTransitionName(target);
                    // This works in the opposite direction to restoreNamesInView: each current
                    // name is replaced by its map value, or null when the map has no entry for it.
                    ViewCompat.setTransitionName(target, (String) map.get(name));
                }
            }
        });
    }

    /**
     * Appends view and its descendants breadth-first, checking for duplicates only against entries
     * that were in the list before the call. Example: list [A], adding B with children C and D
     * gives [A, B, C, D]; if B is already in the list, nothing is added, and the subtree of a
     * skipped child is not walked.
     */
    public static void addDescendantsUnique(List<View> list, View view) {
        int size = list.size();
        if (!containsBefore(list, view, size)) {
            list.add(view);
            for (int i = size; i < list.size(); i++) {
                View current = list.get(i);
                if (current instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) current;
                    int childCount = viewGroup.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childAt = viewGroup.getChildAt(j);
                        if (!containsBefore(list, childAt, size)) {
                            list.add(childAt);
                        }
                    }
                }
            }
        }
    }

    public static boolean containsBefore(List<View> list, View view, int limit) {
        for (int i = 0; i < limit; i++) {
            // Compares by identity, not equals, and looks only at the first limit entries.
            if (list.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Transitions are passed as Object, so each subclass decides which transition class it
     * accepts.
     */
    public abstract boolean canHandle(Object transition);

    public abstract Object cloneTransition(Object transition);

    public abstract void excludeTargets(Object transition, View view, ArrayList<View> views);

    public abstract void excludeViewTarget(Object transition, View view);

    public abstract Object mergeTransitionsInOrder(Object first, Object second, Object third);

    public abstract Object mergeTransitions(Object first, Object second, Object third);

    public abstract void mergeTransitionsTogether(Object transition, Object enterTransition, ArrayList<View> enterViews, Object exitTransition, ArrayList<View> exitViews, Object sharedTransition, ArrayList<View> sharedViews);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object transition);

    public abstract void removeTargets(Object transition, ArrayList<View> views);

    public abstract void replaceTargets(Object transition, ArrayList<View> oldViews, ArrayList<View> newViews);

    public abstract void setEpicenterRect(Object transition, Rect rect);

    public abstract void addTarget(Object transition, View view);

    public abstract void setTargets(Object transition, View view, ArrayList<View> views);

    public abstract void swapTargets(Object transition, ArrayList<View> oldViews, ArrayList<View> newViews);

    public abstract Object wrapTransition(Object transition);

    public abstract void setPivotView(Object transition, View view);
}
