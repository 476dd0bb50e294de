/*
 * Turns the three-argument a, b and c overrides and the four-argument a into calls to the abstract
 * animateAdd, animateRemove, animateMove and animateChange. Each chooses the call by comparing the
 * a and b coordinates of its RecyclerView.l.c arguments, which are passed on as left and top.
 * Subclasses implement the four animate methods and report progress through the dispatch methods.
 * Each dispatch method runs the matching on... hook, and the finished variants then also call b
 * with the same holder.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base class for item animators that leave the add, remove, move and change animations
 * to subclasses.
 */
public abstract class BaseItemAnimator
        extends RecyclerView.l {

    /**
     * Public and mutable; while it is false, the one-argument a returns true for every holder
     * without calling p() on it.
     */
    public boolean animateChanges = true;

    @Override
    public boolean a(RecyclerView.b0 viewHolder) {
        return !animateChanges || viewHolder.p();
    }

    // ======== Delegate to dispatch functions =========================================================

    /**
     * Calls {@link #onAddFinished(RecyclerView.b0)} and then {@link #b(RecyclerView.b0)}.
     */
    public final void dispatchAddFinished(RecyclerView.b0 item) {
        onAddFinished(item);
        // Every finished dispatch runs the subclass hook before b, so the hook sees the holder
        // first; the starting dispatches call only the hook.
        b(item);
    }

    /**
     * Calls {@link #onAddStarting(RecyclerView.b0)}.
     */
    public final void dispatchAddStarting(RecyclerView.b0 item) {
        onAddStarting(item);
    }

    /**
     * Calls {@link #onMoveFinished(RecyclerView.b0)} and then {@link #b(RecyclerView.b0)}.
     */
    public final void dispatchMoveFinished(RecyclerView.b0 item) {
        onMoveFinished(item);
        b(item);
    }

    /**
     * Calls {@link #onMoveStarting(RecyclerView.b0)}.
     */
    public final void dispatchMoveStarting(RecyclerView.b0 item) {
        onMoveStarting(item);
    }

    /**
     * Calls {@link #onRemoveFinished(RecyclerView.b0)} and then {@link #b(RecyclerView.b0)}.
     */
    public final void dispatchRemoveFinished(RecyclerView.b0 item) {
        onRemoveFinished(item);
        b(item);
    }

    /**
     * Calls {@link #onRemoveStarting(RecyclerView.b0)}.
     */
    public final void dispatchRemoveStarting(RecyclerView.b0 item) {
        onRemoveStarting(item);
    }

    /**
     * Called from {@link #dispatchAddFinished(RecyclerView.b0)}.
     */
    public void onAddFinished(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchAddStarting(RecyclerView.b0)}.
     */
    public void onAddStarting(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchMoveFinished(RecyclerView.b0)}.
     */
    public void onMoveFinished(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchMoveStarting(RecyclerView.b0)}.
     */
    public void onMoveStarting(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchRemoveFinished(RecyclerView.b0)}.
     */
    public void onRemoveFinished(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchRemoveStarting(RecyclerView.b0)}.
     */
    public void onRemoveStarting(RecyclerView.b0 item) {
    }

    /**
     * Called from {@link #dispatchChangeFinished(RecyclerView.b0, boolean)}.
     */
    public void onChangeFinished(RecyclerView.b0 item, boolean isNewItem) {
    }

    /**
     * Called from {@link #dispatchChangeStarting(RecyclerView.b0, boolean)}.
     */
    public void onChangeStarting(RecyclerView.b0 item, boolean isNewItem) {
    }

    /**
     * Unlike the finished variant, this calls only the hook and never b; isNewItem is passed
     * through unchanged.
     */
    public final void dispatchChangeStarting(RecyclerView.b0 item, boolean isNewItem) {
        onChangeStarting(item, isNewItem);
    }

    /**
     * Called from the three-argument a when there is no earlier position or the position did not
     * change; that override returns its result as is.
     */
    public abstract boolean animateAdd(RecyclerView.b0 viewHolder);

    public final void dispatchChangeFinished(RecyclerView.b0 viewHolder, boolean isNewViewHolder) {
        onChangeFinished(viewHolder, isNewViewHolder);
        b(viewHolder);
    }

    public abstract boolean animateRemove(RecyclerView.b0 viewHolder);

    public abstract boolean animateMove(RecyclerView.b0 holder, int fromLeft, int fromTop, int toLeft, int toTop);

    public abstract boolean animateChange(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, int fromLeft, int fromTop, int toLeft, int toTop);

    @Override
    public boolean a(RecyclerView.b0 holder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo) {
        // A null preInfo skips the comparison and goes to animateAdd; any difference in either
        // coordinate, e.g. (0,100) before and (0,140) after, becomes a move.
        if (preInfo != null && (preInfo.a != postInfo.a || preInfo.b != postInfo.b)) {
            return animateMove(holder, preInfo.a, preInfo.b, postInfo.a, postInfo.b);
        }
        return animateAdd(holder);
    }

    @Override
    public boolean b(RecyclerView.b0 newHolder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo) {
        // preInfo is read without a null check, so it must always be passed; postInfo may be null.
        int fromLeft = preInfo.a;
        int fromTop = preInfo.b;
        View view = newHolder.a;
        // With no postInfo the target is where the view is laid out now, e.g. pre (0,100) with the
        // view at (0,200) gives a move from 100 to 200.
        int toLeft = postInfo == null ? view.getLeft() : postInfo.a;
        int toTop = postInfo == null ? view.getTop() : postInfo.b;

        // When r() is true or the view has not moved, the holder goes to animateRemove instead of
        // being moved.
        if (newHolder.r() || (fromLeft == toLeft && fromTop == toTop)) {
            return animateRemove(newHolder);
        }
        // Places the view at the target, keeping its width and height, before animateMove is asked
        // to animate from the earlier position.
        view.layout(toLeft, toTop, toLeft + view.getWidth(), toTop + view.getHeight());
        return animateMove(newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean c(RecyclerView.b0 holder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo) {

        if (preInfo.a != postInfo.a || preInfo.b != postInfo.b) {
            return animateMove(holder, preInfo.a, preInfo.b, postInfo.a, postInfo.b);
        }

        // With equal positions the move is reported finished at once, and the method returns false
        // without calling animateMove.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean a(RecyclerView.b0 oldHolder, RecyclerView.b0 newHolder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo) {
        int fromLeft = preInfo.a;
        int fromTop = preInfo.b;
        int toLeft;
        int toTop;
        // When z() is true the end position is set to the start, so animateChange gets equal from
        // and to coordinates and postInfo is not read.
        if (newHolder.z()) {
            toLeft = preInfo.a;
            toTop = preInfo.b;
        } else {
            toLeft = postInfo.a;
            toTop = postInfo.b;
        }
        return animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }
}
