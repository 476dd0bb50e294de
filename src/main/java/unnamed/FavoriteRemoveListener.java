/*
 * Supplies the confirm-dialog buttons for removing a favorite. The left button does nothing. The
 * right one calls GroupManager.requestGroupDetail for groupId with a FavoriteRemoveCallback, and
 * shows the request-failed dialog when that call returns false.
 */
package unnamed;

public class FavoriteRemoveListener implements PopupNormalDialog.PopupButtonListener {
    public final GroupCallMainUI outer;

    public final int groupId;

    /**
     * The favorite button's selected state when the dialog was opened; FavoriteRemoveCallback sets
     * the button to its inverse on success.
     */
    public final boolean selected;

    public FavoriteRemoveListener(final GroupCallMainUI outer, final int groupId, final boolean selected) {
        this.outer = outer;
        this.groupId = groupId;
        this.selected = selected;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        if (!GroupManager.requestGroupDetail(this.groupId, new FavoriteRemoveCallback(this))) {
            DialogHelper.showRequestFailed(FavoriteRemoveListener.this.outer.context, FavoriteRemoveListener.this.outer.rootLayout, null);
        }
    }
}
