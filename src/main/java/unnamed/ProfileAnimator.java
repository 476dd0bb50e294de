/*
 * Shows or hides a view with the profile_show and profile_hide animations; a null view is ignored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrivia.skt_lmc.R;

public class ProfileAnimator {
    public static void showWithAnimation(Context ctx, final View view) {
        if (view == null) return;
        // The view is made visible before the animation starts, so the show animation is drawn
        // from its first frame.
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(ctx, R.animator.profile_show);
        view.startAnimation(anim);
    }

    public static void hideWithAnimation(Context ctx, final View view) {
        if (view == null) return;

        Animation anim = AnimationUtils.loadAnimation(ctx, R.animator.profile_hide);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible while profile_hide plays and is set to GONE only when it
                // ends, after which it takes no layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }
}
