/*
 * Shows the favorite groups in a two-column grid, reloads them through a loader, and starts group
 * calls from them. The constructor builds the grid, adapter and pull-to-refresh; a pull, or
 * onExit, restarts loader 1000, and onLoadFinished hands the groups to the adapter and switches
 * between grid and empty view. Item clicks go to FavoriteItemListener, whose call button runs
 * procGroupCall; that picks requestAndCall or requestImmediateCall from device billing info and a
 * stored flag. Each request's answer reaches handleGroupCallResult, which on success queries group
 * info; a successful answer there runs GroupResultRunnable on the handler and then procCall, which
 * places the phone call and sets the calling and end layouts. The EventBus registration made in
 * the constructor is undone only in destroy.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.RoomBaseObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.main.history.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

/**
 * Loader callbacks deliver the favorite group list; the page itself is a BaseLayout inflated from
 * the favorite grid layout.
 */
@SuppressLint("ViewConstructor")
public class MainPagerFavoriteUI extends BaseLayout implements LoaderManager.LoaderCallbacks<ArrayList<GroupObject>>, Observer {

    /**
     * Pull-to-refresh wrapper around the grid; its spinner is cleared right after the reload
     * starts, so it never waits for the loader to finish.
     */
    public final CustomSwipeRefreshLayout swipeLayout;
    public final MainUI mainUi;
    public final FragmentActivity activity;
    /**
     * Created in initRecyclerView during construction, so it is set before any click can reach the
     * listeners below.
     */
    public FavoriteGroupAdapter adapter;
    /**
     * Shown in place of the grid when a load returns an empty list.
     */
    public View noDataView;
    public RecyclerView recyclerView;

    /**
     * A long press opens the same bottom menu as the more button.
     */
    public final GroupItemListeners.OnItemLongClickListener itemLongClickListener = new GroupItemListeners.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            Logger.debug(this, "onItemLongClick. view=[%s], position=[%d]", view, position);
            showGroupMenu(view, position);
        }
    };

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initRecyclerView hands it to the adapter.
     */
    public final GroupItemListeners.OnItemClickListener itemClickListener = new FavoriteItemListener(this);

    /**
     * Order matters here: mainUi and activity are set first, and initRecyclerView must create
     * recyclerView before swipeLayout.setView uses it. The constructor itself starts no load; the
     * grid fills once onExit restarts the loader.
     */
    public MainPagerFavoriteUI(MainUI mainUi, RootLayout rootLayout) {
        super(rootLayout, R.layout.main_favorite_pager_grid);
        Logger.debug(this, "devuser MainPagerFavoriteUI()", new Object[0]);

        this.mainUi = mainUi;
        this.activity = mainUi.getMain();

        initRecyclerView();

        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setView(recyclerView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reuses onExit, which restarts the group loader.
                onExit();
                swipeLayout.setRefreshing(false);
            }
        });

        EventBus.register(this);
    }

    public FavoriteGroupAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public Loader<ArrayList<GroupObject>> onCreateLoader(int id, Bundle args) {
        Logger.debug(this, "onCreateLoader() isLoading=[%b]", false);
        return new GroupObjectLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<GroupObject>> loader, ArrayList<GroupObject> groupObjects) {
        // A null result leaves the adapter contents and the current visibility untouched.
        if (groupObjects == null) {
            Logger.debug(this, "onLoadFinished() groupObjects is null", new Object[0]);
            return;
        }

        Logger.debug(this, "onLoadFinished() group size=[%d]", groupObjects.size());

        // The adapter gets the list even when it is empty, so old groups are replaced; for
        // example, zero groups shows the no-data view and hides the grid, and notifyDataSetChanged
        // runs only in the non-empty branch.
        adapter.setGroups(groupObjects);

        if (groupObjects.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<GroupObject>> loader) {
        Logger.debug(this, "onLoaderReset()", new Object[0]);
    }

    @Override
    public void update(Observable o, Object arg) {
        AppSession appSession = (AppSession) o;
        EventMessage message = (EventMessage) arg;
    }

    /**
     * Before the adapter exists this does nothing.
     */
    public void setEditFavorite(boolean isEditMode) {
        if (adapter != null) {
            adapter.setEditMode(isEditMode);
        }
    }

    @Override
    public void destroy() {
        Logger.debug(this, "devuser onDestroy()", new Object[0]);
        EventBus.unregister(this);
        super.destroy();
    }

    // Reloads the favorite groups.
    @Override
    public void onExit() {
        Logger.debug(this, "devuser onRefresh()", new Object[0]);

        // Uses loader id 1000 with this page as callbacks; restartLoader drops any running load
        // with that id and starts a new one, whose list arrives in onLoadFinished.
        activity.getLoaderManager().restartLoader(1000, null, this);
    }

    /**
     * Routes a click by the clicked view's id; the group at the position is looked up first, so
     * every branch works on the same item.
     */
    public class FavoriteItemListener
            implements GroupItemListeners.OnItemClickListener {

        /**
         * Set when a thumbnail opens the call screen and cleared 1000 ms later by
         * UnlockClickRunnable, so further thumbnail taps in that second are dropped.
         */
        public boolean clickLocked;
        public final MainPagerFavoriteUI owner;

        public FavoriteItemListener(MainPagerFavoriteUI owner) {
            this.owner = owner;
            clickLocked = false;
        }

        @Override
        public void onItemClick(View view, int position) {
            Logger.debug(this, "view [%s], position=[%d]", view, position);
            final GroupObject groupObject = owner.getAdapter().getGroup(position);
            // The room built here feeds the call screen in the thumbnail branch.
            final RoomObject roomObject = GroupManager.createRoomFromGroup(groupObject);

            switch (view.getId()) {
                case R.id.favorite_menu_call:
                    procGroupCall(groupObject.getGroupId(), groupObject.getName(), groupObject.getList());
                    break;

                case R.id.favorite_menu_more:
                    showGroupMenu(view, position);
                    break;

                case R.id.favorite_menu_cancel:
                    // The cancel button carries its group in the view tag; a button with no tag
                    // does nothing.
                    if (view.getTag() == null) {
                        break;
                    }
                    final GroupObject object = (GroupObject)view.getTag();
                    String message = getResources().getString(R.string.favorite_msg_remove_confirm);
                    // Removal is requested only when the user presses the popup's right button.
                    mainUi.showConfirmPopup(null, message, new RemoveConfirmCallback(this, object));
                    break;

                case R.id.ll_favorite_thumb:
                    if(clickLocked)return;
                    clickLocked = true;
                    ((View) view.getParent()).setPressed(true);
                    ((View) view.getParent()).setSelected(true);
                    // The clicked view's tag must be its GroupViewHolder and the thumbnail view's
                    // tag a String id; any other tag type throws ClassCastException.
                    String thumbId = (String) ((FavoriteGroupAdapter.GroupViewHolder) view.getTag()).getThumbnailView().getTag();
                    GroupCallMainUI groupCallMainUI = new GroupCallMainUI(rootLayout, roomObject, true, false, roomObject.isCaller(), 0L, null);
                    groupCallMainUI.setMainUI(mainUi);
                    groupCallMainUI.setGroup(groupObject);
                    groupCallMainUI.setThumbnail(thumbId);
                    // Timeline: at 300 ms the highlight clears and the prepared call screen is
                    // pushed; at 1000 ms the click lock lifts.
                    rootLayout.postDelayed(new ClearPressedRunnable(this, view, groupCallMainUI), 300);
                    rootLayout.postDelayed(new UnlockClickRunnable(this), 1000);
                    break;
            }
        }
    }

    /**
     * Clears the pressed and selected state set on the cell's parent, then pushes the prepared
     * call screen onto the owner's root layout.
     */
    public class ClearPressedRunnable
            implements Runnable {

        public final FavoriteItemListener listener;
        public final View itemView;
        public final GroupCallMainUI groupUi;

        public ClearPressedRunnable(FavoriteItemListener listener, View itemView, GroupCallMainUI groupUi) {
            this.listener = listener;
            this.itemView = itemView;
            this.groupUi = groupUi;
        }

        @Override
        public void run() {
            ((View) itemView.getParent()).setPressed(false);
            ((View) itemView.getParent()).setSelected(false);
            listener.owner.rootLayout.pushLayout(groupUi, true);
        }
    }

    public class UnlockClickRunnable
            implements Runnable {

        public final FavoriteItemListener listener;

        public UnlockClickRunnable(FavoriteItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.clickLocked = false;
        }
    }

    /**
     * Handles the removal popup; its left button has no action.
     */
    public class RemoveConfirmCallback
            implements PopupNormalDialog.PopupButtonListener {

        public final FavoriteItemListener listener;
        public final GroupObject group;

        public RemoveConfirmCallback(FavoriteItemListener listener, GroupObject group) {
            this.listener = listener;
            this.group = group;
        }

        @Override
        public void onRightClick() {
            // When requestGroupDetail returns false a network error dialog is shown at once;
            // otherwise the outcome arrives later in DeleteGroupCallback.
            if (!GroupManager.requestGroupDetail(group.getGroupId(), new DeleteGroupCallback(this))) {
                DialogHelper.showNetworkError(listener.owner.context, (View) listener.owner.rootLayout, (DialogHelper.DialogCallback) null);
            }
        }

        @Override
        public void onLeftClick() {
        }
    }

    public class DeleteGroupCallback
            implements GroupManager.StatusListener {

        public final RemoveConfirmCallback callback;

        public DeleteGroupCallback(RemoveConfirmCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onStatus(int status, int roomEvent, int localEvent) {
            MainPagerFavoriteUI routine = callback.listener.owner;
            // Only status 200 counts as success; any other status shows the failure toast, and
            // onComplete has no action.
            if (status == 200) {
                String message = routine.context.getString(R.string.favorite_msg_deletegroup);
                ToastUtil.show(routine.context, message);
            } else {
                String message = routine.getResources().getString(R.string.favorite_msg_deletegroup_failed);
                ToastUtil.show(routine.context, message);
            }
        }

        @Override
        public void onComplete(Object result) {
        }
    }

    // Spacing between grid cells; the first two items get no top spacing.
    public class GridSpacingDecoration
            extends RecyclerView.ItemDecoration {

        public final int spanCount;
        public final int spacing;
        public final boolean includeEdge;
        public final int headerOffset;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, int offset) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.headerOffset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With headerOffset 0, as initRecyclerView passes, position is simply the item index.
            int position = parent.getChildAdapterPosition(view) - headerOffset;
            int column = position % spanCount;

            // Worked numbers with spanCount 2 and spacing 12: item 0 (column 0) gets left 12,
            // right 6; item 1 (column 1) gets left 6, right 12. Outer edges get a full gap and the
            // middle gutter is split 6 plus 6.
            if (position <= 1) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                outRect.top = 0;
                outRect.bottom = spacing;

            } else {
                if (position >= 2) {
                    if (includeEdge) {
                        outRect.left = spacing - column * spacing / spanCount;
                        outRect.right = (column + 1) * spacing / spanCount;
                        // With spanCount 2 this check never holds for positions of 2 and more, so
                        // rows after the first are separated only by the bottom spacing of the row
                        // above.
                        if (position < spanCount) {
                            outRect.top = spacing;
                        }
                        outRect.bottom = spacing;
                    } else {
                        outRect.left = column * spacing / spanCount;
                        outRect.right = spacing - (column + 1) * spacing / spanCount;
                        if (position >= spanCount) {
                            outRect.top = spacing;
                        }
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        }
    }

    /**
     * The two columns here must match the spanCount 2 given to the decoration; change them
     * together.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, spacingInPixels, true, 0));

        noDataView = findViewById(R.id.ID_MAIN_FAVORITE_PAGER_NO_DATA);

        adapter = new FavoriteGroupAdapter(context);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.setAdapter(adapter);
    }

    //	그룹 아이템 설정
    public final void showGroupMenu(View v, int position) {
        // The view passed in must carry the item's GroupViewHolder as its tag, as for the
        // thumbnail click; the bottom layout built from it then slides up with the fast show
        // animation.
        GroupObject groupObject = adapter.getGroup(position);
        GroupManager.createRoomFromGroup(groupObject);

        FavoriteGroupAdapter.GroupViewHolder holder = (FavoriteGroupAdapter.GroupViewHolder) v.getTag();
        String thumbId = (String) holder.getThumbnailView().getTag();
        View lineView = updateBottomLayout(mainUi, holder.getContentLayout(), false, groupObject, thumbId);
        animateBottomVisibility(mainUi.getBottomBackgroundLayout(), lineView, R.animator.layout_show_from_bottom_fast, true);
    }

    public final void procGroupCall(int groupID, String title, ArrayList<ContactObject> list) {
        // An empty member list shows a toast and places no call.
        if (list.size() == 0) {
            ToastUtil.show(context, R.string.popup_msg_group_no_selected);
            return;
        }

        // 최대 수 초과
        if (list.size() >= GroupCallContactLayout.maxSelectedCount) {
            // The check uses >=, so a list exactly at maxSelectedCount is refused too; with a
            // limit of 10, ten members are already too many.
            ToastUtil.show(context, context.getString(R.string.toast_group_call_max, GroupCallContactLayout.maxSelectedCount));
            return;
        }

        BillingInfo deviceInfo = PhoneInfo.collectSystemInfo(context);
        // The stored individual-billing flag defaults to false.
        boolean isIndividualbillingType = PrefStore.getBoolean(context, "skt_billing_type_individual", false);
        Log.d("MainPagerFavoriteUI", "procGroupCall. isIndividualbillingType : " + isIndividualbillingType);

        // Integrated device billing with the flag off goes through validateCallContacts and
        // requestAndCall; every other combination goes through validateReserveContacts and
        // requestImmediateCall.
        if (deviceInfo.isIntegratedBilling() && !isIndividualbillingType) {
            Log.d("MainPagerFavoriteUI", "procGroupCall. 통합과금");
            if (CallPermissionChecker.validateCallContacts(context, list)) {
                requestAndCall(groupID, list);
            }
        } else {
            Log.d("MainPagerFavoriteUI", "procGroupCall. 개별과금");
            if (CallPermissionChecker.validateReserveContacts(context, list)) {
                requestImmediateCall(groupID, list);
            }
        }
    }

    /**
     * Asks for the microphone before the call starts when it was not granted yet; the request
     * screen reports its answer as event 11300.
     */
    public final void startRecordAudioPermissionActivity() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(context, AudioPermissionRequest.class);
        // NEW_TASK lets the screen start when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final boolean requestAndCall(final int groupId, ArrayList<ContactObject> list) {
        Logger.debug(this, "requestAndCall() - group_id:" + groupId);
        // The permission screen is launched without waiting for its answer; the call request below
        // goes ahead at once.
        startRecordAudioPermissionActivity();

        // A sorted copy only builds the display names; openGroupCall still receives the original
        // list.
        ArrayList<ContactObject> contacts = (ArrayList<ContactObject>) list.clone();
        Collections.sort(contacts, new ContactNameComparator());
        String names = HistoryManager.getNamesExcludingMe(context, contacts);
        AlertHelper.showProgress(context, true, "GroupCallManager:requestAndCall");

        boolean success = LssGroupCallAccessor.openGroupCall(names, list, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR result, String resultData) {
                handleGroupCallResult(groupId, result);
            }
        });

        // A false return hides the overlay and shows a network error right away.
        if (!success) {
            hideLoadingOverlay();
            DialogHelper.showNetworkError(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
        }
        return success;
    }

    /**
     * UI work on failure is posted to handler; success only issues the group-info request, keyed
     * by the current room's sid. If that request cannot be sent the overlay is hidden; otherwise
     * GroupIdResponseHandler carries groupId onward.
     */
    public final void handleGroupCallResult(int groupId, final TI2HTTP.EHTTP_ERROR error) {
        if (error.SUCCEEDED()) {
            RoomBaseObject roomObject = Storage.getInstance().getRuntime().getRoom();
            if (roomObject != null) {
                if (!LssGroupCallAccessor.getGroupCallInfo(roomObject.getSid(), true, new GroupIdResponseHandler(this, groupId))) {
                    hideLoadingOverlay();
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingOverlay();
                    String message = String.format(getResources().getString(R.string.popup_error_groupcall_open), error.getCode());
                    DialogHelper.showMessage(context, message, rootLayout, null);
                }
            });
        }
    }

    public final boolean requestImmediateCall(final int group_id, ArrayList<ContactObject> list) {
        Logger.debug(this, "devuser requestImmediateCall()", new Object[0]);
        showLoading();
        // As in requestAndCall, the sorted copy feeds only the names and the original list is
        // sent.
        ArrayList<ContactObject> contactObjects = (ArrayList<ContactObject>) list.clone();
        Collections.sort(contactObjects, new ContactNameComparator());
        String names = HistoryManager.getNamesExcludingMe(context, contactObjects);

        boolean success = LssGroupCallAccessor.immediateGroupCall(names, list, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(final TI2HTTP.EHTTP_ERROR error, String resultData) {
                Logger.debug(this, "devuser requestImmediateCall() result : " + resultData, new Object[0]);

                handleGroupCallResult(group_id, error);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!error.SUCCEEDED()) {
                            String message = String.format(getResources().getString(R.string.popup_error_groupcall), error.getCode());
                            DialogHelper.showMessage(context, message, rootLayout, null);
                        }
                    }
                });

                hideLoadingOverlay();
            }
        });

        if (!success) {
            DialogHelper.showNetworkError(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
            hideLoadingOverlay();
        }
        return success;
    }

    /**
     * Does nothing when the runtime has no room. A group_id of -1 skips tagging the room's history
     * with the group. The calling and end layouts are set before the call is placed.
     */
    public final void procCall(final int group_id) {
        Logger.debug(this, "devuser procCall() group_id [%d]", group_id);
        final com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
        RoomObject room = runtime.getRoom();
        if (room != null) {
            if (group_id != -1) {
                room.getHistoryObject().setGroupId(group_id, "GroupCallManager/procCall");
                room.getHistoryObject().setCallPathGroup();
            }

            RootLayout rootLayout = runtime.inflateRootLayout();

            runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, true));
            runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, group_id));

            //회선 연결을 요청한다.
            String number = room.getCallNumber();
            CallController.placeCallDeferred(context, handler, number);
            LauncherService.start(context, number);

            // After 1000 ms the room is read again from Storage, since the runtime or room may be
            // gone by then; either missing ends the task.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.talrivia.skt_lmc.storage.Runtime runtime1 = Storage.getInstance().getRuntime();
                    if (runtime1 == null) {
                        return;
                    }
                    RoomObject room1 = runtime1.getRoom();
                    if (room1 == null) {
                        return;
                    }
                    HistoryManager.updateExtra(room1.getSid(), group_id, "2");
                    // Saved after its extra, which the history reload this starts reads.
                    HistoryManager.insertHistoryNow(room1);
                }
            }, 1000L);
        }

    }

    /**
     * Carries groupId from handleGroupCallResult to the group-info answer and moves its handling
     * onto the owner's handler.
     */
    public class GroupIdResponseHandler
            implements TI2HTTPRequestVerifier.IHttpResponse {

        public final MainPagerFavoriteUI owner;
        public final int groupId;

        public GroupIdResponseHandler(MainPagerFavoriteUI owner, int groupId) {
            this.owner = owner;
            this.groupId = groupId;
        }

        @Override
        public void onResult(TI2HTTP.EHTTP_ERROR error, String resultData) {
            owner.handler.post(new GroupResultRunnable(this, error));
        }
    }

    public class GroupResultRunnable
            implements Runnable {

        public final GroupIdResponseHandler response;
        public final TI2HTTP.EHTTP_ERROR error;

        public GroupResultRunnable(GroupIdResponseHandler response, TI2HTTP.EHTTP_ERROR error) {
            this.response = response;
            this.error = error;
        }

        @Override
        public void run() {
            // Success runs procCall and hides the overlay 500 ms later through ResetRunnable;
            // failure hides it at once and shows an error with the code.
            if (error.SUCCEEDED()) {
                response.owner.procCall(response.groupId);

                response.owner.handler.postDelayed(new ResetRunnable(this), 500);
            } else {
                response.owner.hideLoadingOverlay();

                String message = String.format(response.owner.getResources().getString(R.string.popup_error_groupcall_info), error.getCode());
                DialogHelper.showMessage(response.owner.context, message, response.owner.rootLayout, null);
            }
        }
    }

    public class ResetRunnable
            implements Runnable {

        public final GroupResultRunnable result;

        public ResetRunnable(GroupResultRunnable result) {
            this.result = result;
        }

        @Override
        public void run() {
            result.response.owner.hideLoadingOverlay();
        }
    }
}
