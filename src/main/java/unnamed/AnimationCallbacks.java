/*
 * Adds an animation-end callback base class, with an empty default, to Animatable.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface AnimationCallbacks extends Animatable {
	abstract class AnimationCallback {
		public void onAnimationEnd(Drawable drawable) {
		}
	}

}
