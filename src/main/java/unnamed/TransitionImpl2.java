/*
 * Implements TransitionImpl for androidx Transition objects, receiving every transition as an
 * Object and casting it to Transition or TransitionSet. Some methods build sets from several
 * transitions, and others change their targets. removeTargets, swapTargets and replaceTargets walk
 * nested TransitionSets recursively and act only on leaf transitions. setTargets and
 * mergeTransitionsTogether attach listeners that change view visibility or targets when the
 * transition ends or starts.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

public class TransitionImpl2 extends TransitionImpl {

    @Override
    public boolean canHandle(Object transition) {
        // Only androidx Transition instances are accepted; other transition types are rejected.
        return transition instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transition) {
        // A null transition yields null rather than an exception.
        Object clone = null;
        if (transition != null) {
            clone = ((Transition) transition).clone();
        }
        return clone;
    }

    @Override
    public Object wrapTransition(Object transition) {
        Object clone = null;
        if (transition != null) {
            // Wraps the single transition in a new set; null yields null.
            TransitionSet set = new TransitionSet();
            set.addTransition((Transition) transition);
            clone = set;
        }
        return clone;
    }

    @Override
    public void removeTargets(Object transitionObject, ArrayList<View> views) {
        Transition transition = (Transition) transitionObject;
        if (transition == null) {
            return;
        }
        // Sets are walked recursively. Only leaf transitions get targets, and only when
        // getTargetIds(), getTargetNames(), getTargetTypes() and getTargets() are all empty, so a
        // leaf that already has targets keeps them.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                removeTargets(set.getTransitionAt(i), views);
            }
        }
        else if (!hasNonEmptyTargets(transition)) {
            // Only a transition without targets of its own gets the views as targets
            if (TransitionImpl.isNullOrEmpty(transition.getTargets())) {
                int numViews = views.size();
                for (int i = 0; i < numViews; i++) {
                    transition.addTarget(views.get(i));
                }
            }
        }
    }

    @Override
    public void excludeTargets(Object transition, View view, ArrayList<View> targets) {
        // The argument must be a TransitionSet. Its own target list is edited in place through
        // getTargets().
        TransitionSet set = (TransitionSet) transition;
        List<View> excludeTargets = set.getTargets();
        // Cleared first, so earlier targets are dropped before the descendants are collected.
        excludeTargets.clear();
        int numTargets = targets.size();
        for (int i = 0; i < numTargets; i++) {
            // Each target is passed to addDescendantsUnique, which collects into the set's own
            // target list.
            addDescendantsUnique(excludeTargets, targets.get(i));
        }
        excludeTargets.add(view);
        // Also appends view to the caller's targets list, so the argument is changed.
        targets.add(view);
        removeTargets(set, targets);
    }

    @Override
    public void setPivotView(Object transitionObj, View view) {
        if (view != null) {
            final Transition transition = (Transition) transitionObj;
            final Rect bounds = new Rect();
            // Bounds are taken once, now; later moves of the view do not change the epicenter.
            getBoundsOnScreen(view, bounds);
            transition.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition t) {
                    return bounds;
                }
            });
        }
    }

    @Override
    public Object mergeTransitionsInOrder(Object beforeTransition, Object transition,
            Object afterTransition) {
        // Null arguments are skipped, so with all three null an empty set is returned, never null.
        TransitionSet set = new TransitionSet();
        if (beforeTransition != null) {
            set.addTransition((Transition) beforeTransition);
        }
        if (transition != null) {
            set.addTransition((Transition) transition);
        }
        if (afterTransition != null) {
            set.addTransition((Transition) afterTransition);
        }
        return set;
    }

    public static boolean hasNonEmptyTargets(Transition transition) {
        // True when any list from getTargetIds(), getTargetNames() or getTargetTypes() is
        // non-empty; getTargets() is not checked here.
        return (!TransitionImpl.isNullOrEmpty(transition.getTargetIds()) ||
                !TransitionImpl.isNullOrEmpty(transition.getTargetNames()) ||
                !TransitionImpl.isNullOrEmpty(transition.getTargetTypes()));
    }

    @Override
    public void swapTargets(Object transition, ArrayList<View> oldViews, ArrayList<View> newViews) {
        // Must be a TransitionSet; null makes this a no-op.
        TransitionSet set = (TransitionSet) transition;
        if (set != null) {
            // The set's own targets become exactly newViews before the leaves are updated.
            set.getTargets().clear();
            set.getTargets().addAll(newViews);
            replaceTargets(set, oldViews, newViews);
        }
    }

    @Override
    public void setTargets(Object object, final View nonExistentView, final ArrayList<View> views) {
        Transition transition = (Transition) object;
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself, so this runs only on the first onTransitionEnd()
                // callback.
                transition.removeListener(this);
                // Hidden first, then each listed view is made visible.
                nonExistentView.setVisibility(View.GONE);
                int numViews = views.size();
                for (int i = 0; i < numViews; i++) {
                    View view = views.get(i);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }
        });
    }

    @Override
    public Object mergeTransitions(Object transition1, Object transition2, Object transition3) {
        Transition transition = (Transition) transition1;
        Transition transitionTogether = (Transition) transition2;
        Transition transitionInOrder = (Transition) transition3;

        // Both present: a sequential set, since 1 is TransitionSet.ORDERING_SEQUENTIAL, so
        // transition1 plays before transition2.
        if (transition != null && transitionTogether != null) {
            TransitionSet set = new TransitionSet();
            set.addTransition(transition);
            set.addTransition(transitionTogether);
            set.setOrdering(1);
            transition = set;
        }
        else if (transition == null) {
            // Falls back to transition2, which may itself be null; if only transition1 is non-null
            // it is kept unchanged.
            transition = (transitionTogether != null) ? transitionTogether : null;
        }
        // The third transition is wrapped with the current result in a new set; with all three
        // null the result is null.
        if (transitionInOrder != null) {
            TransitionSet set = new TransitionSet();
            if (transition != null) {
                set.addTransition(transition);
            }
            set.addTransition(transitionInOrder);

            transition = set;
        }
        return transition;
    }

    @Override
    public void excludeViewTarget(Object transition, View view) {
        // A null transition is ignored.
        if (transition != null) {
            ((Transition) transition).removeTarget(view);
        }
    }

    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        // The argument must be a Transition or null.
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transition);
    }

    @Override
    public void mergeTransitionsTogether(Object exitTransitionObject, Object enterTransition,
            final ArrayList<View> enteringViews, Object sharedElementTransition,
            final ArrayList<View> sharedElementsIn, Object enterExitAggregateSet,
            final ArrayList<View> hiddenViews) {
        // exitTransitionObject must not be null. The listener is never removed, so every
        // onTransitionStart() callback strips the old targets again, replacing them with none.
        Transition transition = (Transition) exitTransitionObject;

        // Only the exit transition gets a listener; the other transitions' targets change when it
        // starts.
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                if (enterTransition != null) {
                    replaceTargets(enterTransition, enteringViews, null);
                }
                if (sharedElementTransition != null) {
                    replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
                if (enterExitAggregateSet != null) {
                    replaceTargets(enterExitAggregateSet, hiddenViews, null);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }
        });
    }

    @Override
    public void replaceTargets(Object transitionObject, ArrayList<View> oldTargets,
            ArrayList<View> newTargets) {
        Transition transition = (Transition) transitionObject;
        // Sets are walked recursively; leaves with target ids, names or types are left alone.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                replaceTargets(set.getTransitionAt(i), oldTargets, newTargets);
            }
        }
        else if (!hasNonEmptyTargets(transition)) {
            List<View> targets = transition.getTargets();
            // The match ignores order, but sizes must agree. With targets [a, b], old [b, a] and
            // new [c], the result is [c]; with targets [a, b, c] and old [a, b], nothing changes.
            if (targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                // Exact match: add the new targets and remove the old ones.
                int targetCount = newTargets == null ? 0 : newTargets.size();
                for (int i = 0; i < targetCount; i++) {
                    transition.addTarget(newTargets.get(i));
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    transition.removeTarget(oldTargets.get(i));
                }
            }
        }
    }

    @Override
    public void addTarget(Object transition, View view) {
        // Null transitions are ignored.
        if (transition != null) {
            ((Transition) transition).addTarget(view);
        }
    }

    @Override
    public void setEpicenterRect(Object transition, Rect epicenter) {
        // The Rect reference is captured, not copied, so later edits to that object move the
        // epicenter.
        if (transition != null) {
            ((Transition) transition).setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition t) {
                    return epicenter;
                }
            });
        }
    }
}
