/*
 * show builds an AlertDialog whose list comes from a MenuAdapter registered on the menu. This
 * object serves as the adapter's callback and as the dialog's click, key and dismiss listener. A
 * list click performs the chosen item's action. Dismissing the dialog reports a full menu close to
 * the adapter. A press and release of MENU or BACK closes the menu and the dialog, and other keys
 * go to shortcut matching. show must run before onKey or dismiss can reach the dialog, because
 * popup stays null until then.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a menu as a list in a dialog and forwards the dialog's events to the menu.
 */
public class MenuPopupController implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, MenuPresenter.MenuPresenterCallback {

    public MenuBuilder menu;
    public MenuAdapter listMenu;
    /**
     * Optional receiver of forwarded events; while it is null, close events are not passed on and
     * onOpenSubMenu returns false.
     */
    public MenuPresenter.MenuPresenterCallback callback;
    public AlertDialog popup;

    public MenuPopupController(MenuBuilder menu) {
        this.menu = menu;
    }

    public void show(IBinder windowToken) {
        final MenuBuilder menu = this.menu;
        final AlertDialog.AlertDialogBuilder builder =
                new AlertDialog.AlertDialogBuilder(menu.getContext());

        listMenu = new MenuAdapter(builder.getContext(),
                ResourceIds.abc_list_menu_item_layout);
        // Because the adapter reports back to this object, its close and submenu events reach
        // onCloseMenu and onOpenSubMenu.
        listMenu.setCallback(this);
        this.menu.addMenuPresenter(listMenu);

        builder.setAdapter(listMenu.getAdapter(), this);

        final View headerView = menu.getHeaderView();
        // A custom header view takes precedence, and the icon and title are used only without one.
        if (headerView != null) {
            builder.setCustomTitle(headerView);
        } else {
            builder.setIcon(menu.getHeaderIcon());
            builder.setTitle(menu.getHeaderTitle());
        }

        builder.setOnKeyListener(this);
        popup = builder.create();

        popup.setOnDismissListener(this);
        final WindowManager.LayoutParams lp = popup.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // Without a token the dialog keeps the token its window parameters already carry.
        if (windowToken != null) {
            lp.token = windowToken;
        }
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        popup.show();
    }

    @Override public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The dialog closes when every menu is closing or this menu itself closes, so a submenu
        // closing alone leaves it open. The callback is notified in either case.
        if (allMenusAreClosing || menu == this.menu) {
            dismiss();
        }
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override public boolean onOpenSubMenu(MenuBuilder subMenu) {
        if (callback != null) {
            return callback.onOpenSubMenu(subMenu);
        }
        return false;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    // Dialog listeners

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked list position, and its adapter item is performed with flags 0.
        menu.performItemAction((MenuItemImpl) listMenu.getAdapter().getItem(which), 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the dismissal to the adapter as every menu closing.
        listMenu.onCloseMenu(menu, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Tracking starts on the first key-down, without repeats, through the decor view's
        // dispatcher state. The menu then closes only on a matching, uncancelled key-up. Repeats,
        // untracked releases and a missing window or decor view fall through to shortcut matching.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Window window = popup.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null) {
                            ds.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                Window window = popup.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState ds = decor.getKeyDispatcherState();
                        if (ds != null && ds.isTracking(event)) {
                            // Passing true closes every open menu level before the dialog itself
                            // is dismissed.
                            menu.close(true);
                            dialog.dismiss();
                            return true;
                        }
                    }
                }
            }
        }

        // Menu shortcut matching
        return menu.performShortcut(keyCode, event, 0);
    }
}
