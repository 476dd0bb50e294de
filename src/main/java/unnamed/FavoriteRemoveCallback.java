/*
 * Handles the answer to the favorite-removal request sent by FavoriteRemoveListener. A request
 * code of 200 sets the screen's favorite button to the opposite of the state captured when removal
 * was confirmed and toasts success. Any other code toasts a failure message.
 */
package unnamed;

import com.talrivia.skt_lmc.R;

public class FavoriteRemoveCallback implements GroupManager.StatusListener {

    public final FavoriteRemoveListener listener;

    public FavoriteRemoveCallback(FavoriteRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(int requestCode, int responseCode, int errorCode) {
        // Only requestCode decides the outcome; responseCode and errorCode are not read.
        if (requestCode == 200) {
            FavoriteRemoveListener favoriteRemoveListener = this.listener;
            favoriteRemoveListener.outer.addFavoriteBtn.setSelected(!favoriteRemoveListener.selected);

            ToastUtil.show(this.listener.outer.context, this.listener.outer.context.getString(R.string.favorite_msg_deletegroup));
        } else {
            ToastUtil.show(this.listener.outer.context, this.listener.outer.getResources().getString(R.string.favorite_msg_deletegroup_failed));
        }
    }

    @Override
    public void onComplete(Object groupId) {

    }
}
