package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

/**
 * This class provides the flags and views that keep track of the current view and its visibility state.
 *
 */
public class AppFlags {

    public Animation hideAnimation;
    public Animation showAnimation;
    public Animation resumeAnimation;
    public Animation removeAnimation;

    public BaseLayout currentView = null;
    /**
     * Static, so every AppFlags instance sees the same setting.
     */
    public static boolean animationsEnabled = true;

    public final RootLayout rootLayout;
    /**
     * Set only by the listeners of the show and resume animations.
     */
    public boolean animating = false;

    /**
     * Stores the root layout reference upon construction.
     */
    public AppFlags(RootLayout rootLayout) {
        this.rootLayout = rootLayout;

        // load the show, resume, hide and remove animations
        loadAnimations(R.animator.layout_show, R.animator.layout_resume, R.animator.layout_hide, R.animator.layout_remove, rootLayout.getContext());
    }

    /**
     * @return True while the showAnimation or resumeAnimation is running and false if not
     */
    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * Starts the resume animation on the new view and the remove animation on the old view.
     *
     * @param currentView The new view to start the resumeAnimation for, may be null
     * @param oldView     The old view to start the removeAnimation for, may be null
     */
    public void switchView(final BaseLayout currentView, final BaseLayout oldView) {
        // Must be assigned before the animations start, because their end listeners read
        // currentView.
        this.currentView = currentView;

        if(currentView != null)
            currentView.startAnimation(resumeAnimation);
        if(oldView != null)
            oldView.startAnimation(removeAnimation);
    }

    public void initAnimations(int show, int resume, int hide, int remove){
        loadAnimations(show, resume, hide, remove, rootLayout.getContext());
    }

    /**
     * Loads the show, resume, hide and remove animations.
     *
     * @param show    Resource id of the showAnimation
     * @param resume  Resource id of the resumeAnimation
     * @param hide    Resource id of the hideAnimation
     * @param remove  Resource id of the removeAnimation
     * @param context The context for loading the animations
     */
    public final void loadAnimations(int show, int resume, int hide, int remove, Context context) {

        showAnimation = AnimationUtils.loadAnimation(context, show);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                AppFlags.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focuses whatever currentView is when the animation ends. This may not be the
                // view that ran the animation.
                getCurrentView(AppFlags.this).requestFocus();

                AppFlags.this.animating = false;

                // Reset the root if animations are enabled.
                if (animationsEnabled) {
                    resetRootAfterHide(AppFlags.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        resumeAnimation = AnimationUtils.loadAnimation(context, resume);
        resumeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                AppFlags.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentView(AppFlags.this).requestFocus();

                AppFlags.this.animating = false;

                // After 50 ms the runnable reads currentView again. A view swapped in meanwhile is
                // the one finished.
                getCurrentView(AppFlags.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurrentView(AppFlags.this).ensureAnimationFinished();
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        // Has no listener, so ending a hide changes no flag and no root state.
        hideAnimation = AnimationUtils.loadAnimation(context, hide);

        removeAnimation = AnimationUtils.loadAnimation(context, remove);
        removeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is refreshed only after a removal, never after a hide.
                refreshRootAfterRemove(AppFlags.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Helper method to access the field
     *
     * @param flags the flags
     * @return the current visible view
     */
    public static BaseLayout getCurrentView(AppFlags flags) {
        return flags.currentView;
    }

    /**
     * Used to swap the current view with the new one, depending on whether animations are enabled or not, respectively.
     *
     * @param oldView       The previous view.
     * @param newView       The new view.
     */
    public void swapViews(final BaseLayout oldView, final BaseLayout newView) {

        // Set before any animation starts, for the same reason as in switchView.
        this.currentView = newView;

        // With animations enabled, both animations start at once. The root is reset when the show
        // animation ends.
        if (animationsEnabled) {

            if (oldView != null) {
                oldView.startAnimation(this.hideAnimation);
            }

            if (newView != null) {
                newView.startAnimation(this.showAnimation);
            }

        } else {

            // Hide the new view, such that it doesn't show immediately.
            newView.setVisibility(View.INVISIBLE);

            // Reset the root layout
            this.resetRoot();

            // Start the animations after a short delay.
            this.rootLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Show the new view
                    newView.setVisibility(View.VISIBLE);

                    // Start the hide animation on the old view
                    if (oldView != null)
                        oldView.startAnimation(getHideAnimation(AppFlags.this));

                    // Start the show animation on the new view
                    if (newView != null)
                        newView.startAnimation(getShowAnimation(AppFlags.this));

                }
            }, 200);
        }
    }

    /**
     * Helper method to access the field
     * @param flags the flags
     * @return the hide animation
     */
    public static Animation getHideAnimation(AppFlags flags) {
        return flags.hideAnimation;
    }

    /**
     * Helper method to access the field
     * @param flags the flags
     * @return the show animation
     */
    public static Animation getShowAnimation(AppFlags flags) {
        return flags.showAnimation;
    }

    /**
     * Used to refresh the root layout after the remove animation.
     *
     * @param fragmentFlags the flags containing the root layout.
     */
    public static void refreshRootAfterRemove(AppFlags fragmentFlags) {
        fragmentFlags.refreshRoot();
    }

    /**
     * Used to reset the root layout after the show animation.
     *
     * @param flags the flags
     */
    public static void resetRootAfterHide(final AppFlags flags) {
        flags.resetRoot();
    }

    /**
     * Helper method to access the method
     */
    public final void resetRoot(){
        rootLayout.resumeActiveLayoutDelayed();
    }

    /**
     * Helper method to access the method
     */
    public final void refreshRoot(){
        rootLayout.removePendingLayout();
    }

    /**
     * Helper method to access the field
     *
     * @param flags     the flags
     * @param animating the new animating state
     * @return the given animating state
     */
    public static boolean setAnimating(AppFlags flags, boolean animating) {
        // Returns the value it was given so it can be used inside an expression.
        flags.animating = animating;
        return animating;
    }
}
