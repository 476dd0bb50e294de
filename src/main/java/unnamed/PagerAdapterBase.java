package unnamed;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 화면(View) 페이지용 PagerAdapter 공통 부분.
 * 하위 클래스는 instantiateItem 을 직접 구현하거나 createPage 로 페이지를 만든다.
 * 페이지가 빠질 때는 ViewPager 에서 해당 View 를 제거한다.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    /**
     * ViewPager's ViewGroup overloads call these older View-based ones by default.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        return createPage(container, position);
    }

    /**
     * position 의 페이지를 만들어 container 에 붙이고 반환한다.
     */
    public Object createPage(View container, int position) {
        // A subclass that overrides neither method fails on the first page it shows.
        throw new UnsupportedOperationException("createPage() or instantiateItem() must be overridden");
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Pages that are not Views are left to the subclass. The container must be a ViewPager.
        if (object instanceof View) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
