/*
 * Maps support menu items and sub-menus to wrapper objects. Each wrapper is created once and
 * reused, so the same support object keeps getting the same wrapper. Plain framework items pass
 * through unchanged. Both caches are created lazily on the first wrap, and the remove and clear
 * methods prune them when items leave the menu.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Caches wrappers created for support menu items and sub-menus.
 */
public abstract class MenuWrapper {
    public final Context context;
    /**
     * Null until first needed, so every method checks it before use.
     */
    public SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (this.menuItemCache == null) {
                this.menuItemCache = new SimpleArrayMap();
            }
            MenuItem wrapper = (MenuItem) this.menuItemCache.get(menuItem);
            if (wrapper != null) {
                return wrapper;
            }
            wrapper = new MenuItemWrapper(this.context, supportMenuItem);
            this.menuItemCache.put(supportMenuItem, wrapper);
            return wrapper;
        }
        return menuItem;
    }

    /**
     * Clears the wrappers cached by {@link #wrapMenuItem(MenuItem)} and
     * {@link #wrapSubMenu(SubMenu)}
     */
    public final void clearCache() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    public final void removeItemById(int id) {
        if (this.menuItemCache != null) {
            for (int i = 0; i < this.menuItemCache.size(); i++) {
                if (((SupportMenuItem) this.menuItemCache.keyAt(i)).getItemId() == id) {
                    // Only the first entry with a matching id is removed, and the method then
                    // returns.
                    this.menuItemCache.removeAt(i);
                    return;
                }
            }
        }
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (!(subMenu instanceof SupportSubMenu)) {
            return subMenu;
        }
        SupportSubMenu sSubMenu = (SupportSubMenu) subMenu;
        if (this.subMenuCache == null) {
            this.subMenuCache = new SimpleArrayMap();
        }
        SubMenu wrapper = (SubMenu) this.subMenuCache.get(sSubMenu);
        if (wrapper != null) {
            return wrapper;
        }
        wrapper = new SubMenuWrapper(this.context, sSubMenu);
        this.subMenuCache.put(sSubMenu, wrapper);
        return wrapper;
    }

    /**
     * Only menuItemCache is pruned. Cached sub-menu wrappers are left in place.
     */
    public final void removeGroup(int groupId) {
        if (this.menuItemCache != null) {
            int i = 0;
            while (i < this.menuItemCache.size()) {
                if (((SupportMenuItem) this.menuItemCache.keyAt(i)).getGroupId() == groupId) {
                    this.menuItemCache.removeAt(i);
                    // Steps back so the entry that removeAt shifted into slot i is checked too.
                    // For example, matches at slots 0 and 1 are both removed.
                    i--;
                }
                i++;
            }
        }
    }
}
