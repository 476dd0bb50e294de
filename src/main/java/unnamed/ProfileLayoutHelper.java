/*
 * Clears input focus inside a view group and hides the soft keyboard for its window. reset does
 * nothing when the container is null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * 프로필 영역을 닫은 뒤 상태 정리 - 프로필 안의 입력 포커스를 놓고 키패드를 내린다.
 */
public class ProfileLayoutHelper {

    public static void reset(ViewGroup container) {
        if (container == null) {
            return;
        }
        View focused = container.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        // The keyboard is hidden through the container's window token, so this runs even when
        // nothing inside had focus.
        InputMethodManager imm = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }
    }
}
