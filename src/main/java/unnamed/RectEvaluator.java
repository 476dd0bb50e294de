/*
 * Interpolates each Rect edge linearly between start and end for property animations.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    // When set, reused for results instead of allocating a new Rect
    public Rect rect;

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        int startLeft = startValue.left;
        int endLeft = endValue.left;
        // Each edge is start + (int)((end - start) * fraction), truncated toward zero: start 10,
        // end 20, fraction 0.25 gives 12, while start 20, end 10 gives 18.
        int left = startLeft + (int) ((endLeft - startLeft) * fraction);

        int startTop = startValue.top;
        int endTop = endValue.top;
        int top = startTop + (int) ((endTop - startTop) * fraction);

        int startRight = startValue.right;
        int endRight = endValue.right;
        int right = startRight + (int) ((endRight - startRight) * fraction);

        int startBottom = startValue.bottom;
        int endBottom = endValue.bottom;
        int bottom = startBottom + (int) ((endBottom - startBottom) * fraction);

        // When rect is set, that same object is returned and overwritten on every call.
        if (rect == null) {
            return new Rect(left, top, right, bottom);
        }
        else {
        	rect.set(left, top, right, bottom);
            return rect;
        }
    }
}
