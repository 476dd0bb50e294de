package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 오버레이 창(큐 삭제 영역 등)의 위치/크기와 WindowManager.LayoutParams 를 가진다.
 * 하위 클래스가 posX/posY 와 deleteWidth/deleteHeight 를 정한다.
 */
public abstract class OverlayCueBase {
    public Context context;
    public Resources resources;
    public int posX;
    public int posY;
    public int deleteWidth;
    public int deleteHeight;
    public int gravity = Gravity.TOP | Gravity.LEFT;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Also updates params that already exist. The window still needs these params applied again
     * before it moves.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (layoutParams != null) {
            layoutParams.gravity = gravity;
        }
    }

    /**
     * 처음 호출될 때 현재 위치와 크기로 터치를 받지 않는 오버레이 창 속성을 만든다.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        // Created once with deleteWidth and deleteHeight as they are at that moment. Later size
        // changes do not reach these params, but gravity and position are copied on every call.
        if (layoutParams == null) {
            // From API 26 (O), overlay windows must use TYPE_APPLICATION_OVERLAY. TYPE_PHONE is
            // used below that.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams = new WindowManager.LayoutParams(deleteWidth, deleteHeight, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams.gravity = gravity;
        layoutParams.x = posX;
        layoutParams.y = posY;
        return layoutParams;
    }

    /**
     * 이 y 이상(삭제 영역 위쪽 끝부터 아래)에 놓인 큐는 삭제 영역에 있는 것으로 본다.
     */
    public int getBottomLimit() {
        // posY is the top edge in screen y only with TOP gravity, where y counts from the top.
        return posY;
    }
}
