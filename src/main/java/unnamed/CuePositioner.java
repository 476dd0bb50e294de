/*
 * Places a fixed-size cue rectangle, sized from dimension resources, near the bottom centre of a
 * given area, and tests whether another rectangle overlaps it. updatePosition computes the
 * top-left offset, and setX and setY store it, copying it into the inherited layoutParams once
 * they exist. intersects reads the position back from layoutParams, so it needs them set.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;

import com.talrivia.skt_lmc.R;

public class CuePositioner extends OverlayCueBase {
    public static final String TAG = "s11";

    public int getY() {
        return this.posY;
    }

    public CuePositioner(final Context context, final Resources resources) {
        this.context = context;
        this.resources = resources;

        this.deleteWidth = (int) this.resources.getDimension(R.dimen.cue_delete_width);
        this.deleteHeight = (int) this.resources.getDimension(R.dimen.cue_delete_height);
    }

    public int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    public void updatePosition(int w, int h) {
        // Centres horizontally with integer division: with w=1080 and deleteWidth=200, the left
        // edge is 540-100=440.
        setX(w / 2 - deleteWidth / 2);

        Log.d(TAG, "y position >> height:"+deleteHeight+"demension:"+KeyboardUtil.dpToPx(context,R.dimen.cue_delete_height));
        // The top edge sits one cue height above h, with that height taken in pixels from the same
        // dimension resource.
        setY((int) h - KeyboardUtil.getDimensionPixelSize2(context, R.dimen.cue_delete_height));
        setGravity(getGravity());
    }

    /**
     * Bounds checks are inclusive. Horizontally, the rectangle qualifies if its left or right edge
     * falls inside the cue or it spans the cue entirely, and the same three tests then decide
     * vertically. For a cue at x 440..640, a rectangle at x=400 with width 300 (right edge 700)
     * qualifies through the spanning case.
     */
    public boolean intersects(int x, int y, int width, int height) {
        int w = x + width;
        int h = y + height;
        int right = this.layoutParams.x + this.deleteWidth;
        int bottom = this.layoutParams.y + this.deleteHeight;
        if (isWithinX(x)) {
            if (isWithinY(y)) {
                return true;
            }
            if (isWithinY(h)) {
                return true;
            }
            return y < this.layoutParams.y && h >= bottom;
        } else if (isWithinX(w)) {
            if (isWithinY(y)) {
                return true;
            }
            if (isWithinY(h)) {
                return true;
            }
            return y < this.layoutParams.y && h >= bottom;
        } else if (x >= this.layoutParams.x || w < right) {
            return false;
        } else {
            if (isWithinY(y)) {
                return true;
            }
            if (isWithinY(h)) {
                return true;
            }
            return y < this.layoutParams.y && h >= bottom;
        }
    }

    public boolean isWithinX(int x) {
        int left = this.layoutParams.x;
        return x >= left && x <= left + this.deleteWidth;
    }

    public boolean isWithinY(int y) {
        int top = this.layoutParams.y;
        return y >= top && y <= top + this.deleteHeight;
    }

    public void setX(final int poxX) {
        this.posX = poxX;

        if (layoutParams != null) {
            layoutParams.x = this.posX;
        }
    }

    public void setY(final int posY) {
        this.posY = posY;

        if (layoutParams != null) {
            layoutParams.y = this.posY;
        }
    }


}
