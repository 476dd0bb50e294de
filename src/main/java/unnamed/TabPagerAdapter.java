/*
 * Builds the two main-screen pages once, installs itself as the ViewPager adapter, and keeps the
 * tab buttons, title, group-call toast and edit mode in line with the page shown. Tab clicks and
 * swipes both lead to onPageSelected, which runs updateTabs and the toast. refresh always does its
 * page work on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrivia.skt_lmc.R;

/**
 * Pager of the main screen: page 0 is the call history, page 1 the favourite groups (the
 * group-call page). It keeps the tab buttons, the title and the contextual edit mode in step with
 * the page shown.
 */
public class TabPagerAdapter extends PagerAdapter {

    /**
     * These indexes also index pages and tabButtons, so both arrays must keep the same order.
     */
    public static final int PAGE_HISTORY = 0;
    public static final int PAGE_GROUP_CALL = 1;

    public final MainUI mainUI;
    public final ViewPager viewPager;
    public final MainPagerHistoryUI historyPage;
    public final MainPagerFavoriteUI favoritePage;
    public final BaseLayout[] pages;
    public final View[] tabButtons;

    public TabPagerAdapter(MainUI mainUI) {
        this.mainUI = mainUI;
        historyPage = new MainPagerHistoryUI(mainUI, mainUI.getRootLayout());
        favoritePage = new MainPagerFavoriteUI(mainUI, mainUI.getRootLayout());
        pages = new BaseLayout[]{historyPage, favoritePage};

        tabButtons = new View[]{
                mainUI.findViewById(R.id.ID_MAIN_PAGER_TAB_HISTORY),
                mainUI.findViewById(R.id.ID_MAIN_PAGER_TAB_FAVORITE)};
        for (int i = 0; i < tabButtons.length; i++) {
            final int position = i;
            // Each button keeps its own loop index. Tapping tab 1 calls setCurrentItem(1, true).
            // Then onPageSelected(1) marks tab 1, sets the favourite title and passes true to
            // showGroupCallToast.
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(position);
                }
            });
        }

        viewPager = (ViewPager) mainUI.findViewById(R.id.ID_MAIN_PAGER);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                mainUI.showGroupCallToast(position == PAGE_GROUP_CALL, 200);
            }
        });
        // The listener is added after setAdapter and does not fire for the page already shown, so
        // the first tab state is set directly.
        updateTabs(viewPager.getCurrentItem());
        refresh(true);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public BaseLayout[] getPages() {
        return pages;
    }

    public void selectTab(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Scrolls the page shown to the given row.
     */
    public void moveToTop(int position) {
        if (viewPager.getCurrentItem() == PAGE_HISTORY) {
            historyPage.getListView().smoothScrollToPosition(position);
        } else {
            favoritePage.getRecyclerView().smoothScrollToPosition(position);
        }
    }

    /**
     * Redraws the history list from memory; reloadGroups also reloads the favourite groups. Session
     * events may arrive on a loader thread, so the work is moved to the main thread.
     */
    public void refresh(final boolean reloadGroups) {
        // When called off the main thread, refresh reposts itself with the same flag and returns,
        // so the page work below runs only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refresh(reloadGroups);
                }
            });
            return;
        }
        historyPage.refresh();
        if (reloadGroups) {
            favoritePage.onExit();
        }
        mainUI.showGroupCallToast(viewPager.getCurrentItem() == PAGE_GROUP_CALL, 200);
    }

    /**
     * Contextual menu actions for the pages: edit starts the edit mode of the page shown, done
     * ends it on every page.
     */
    public void handleMenu(int id) {
        switch (id) {
            case R.id.ID_MAIN_CONTEXTUAL_MENU_EDIT:
                if (viewPager.getCurrentItem() == PAGE_HISTORY) {
                    historyPage.setEditMode(true);
                } else {
                    favoritePage.setEditFavorite(true);
                }
                break;
            // Done clears edit mode on both pages, so leaving edit mode does not depend on which
            // page is shown.
            case R.id.ID_MAIN_BTN_EDIT_DONE:
                historyPage.setEditMode(false);
                favoritePage.setEditFavorite(false);
                break;
            default:
                break;
        }
    }

    public final void updateTabs(int position) {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == position);
        }
        TextView title = mainUI.getTvTabTitle();
        if (title != null) {
            // Any position other than 0 shows the favourite title.
            title.setText(position == PAGE_HISTORY ? R.string.main_tab_history : R.string.main_tab_favorite);
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is itself the key object returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseLayout page = pages[position];
        // Pages are built once in the constructor and reused. A page that is still attached is not
        // added again, because addView rejects a view that already has a parent.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view detaches it, so the parent check above lets the same page be added
        // back when the pager needs it again.
        container.removeView((View) object);
    }
}
