package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * dimen 리소스의 픽셀 크기를 리턴한다.
     */
    public static int getDimensionPixelSize2(Context context, int dimen) {
        return context.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Convert the dp to pixel based on density scale
     */
    public static int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        // The cast truncates toward zero. At density 1.75, 3 dp gives 5.25, which becomes 5 px.
        int px = (int) (dp * r.getDisplayMetrics().density);
        return px;
    }

    /**
     * 스크린의 가로 크기를 리턴한다
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 현재 키보드가 보이는지 여부를 리턴한다.
     */
    @SuppressWarnings("static-access")
    public static boolean isKeyboardShowing(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Logger.debug(KeyboardUtil.class, "devuser isShowKeyboard() [%b]", imm.isAcceptingText());
        // Uses isAcceptingText as the sign that the keyboard is showing. It is called a second
        // time only for the log.
        return imm.isAcceptingText();
    }

    /**
     * 키보드를 내린다. Returns true when a shown keyboard was hidden; a context that is not an
     * activity has no window to hide it from.
     */
    public static boolean hideSoftInput(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * 스크린의 densityDpi 값을 리턴한다.
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 자세한 스크린의 높이를 리턴한다.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // getRealMetrics exists from API 17 and includes the system decoration areas, so the
        // height can be larger than what getMetrics reports.
        if (Build.VERSION.SDK_INT < 17) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            wm.getDefaultDisplay().getRealMetrics(dm);
        }

        return dm.heightPixels;
    }
}
