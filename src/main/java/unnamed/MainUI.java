/*
 * Runs the app's main screen: a tab pager driven by TabPagerAdapter, a full-width left drawer with
 * profile photo, contact sync, settings and billing entries, and bottom sheets of actions for a
 * selected favorite group or history entry. Most taps go through buttonClickListener, which sets
 * actionInProgress and clears it a second later so quick repeat taps are dropped. Contact sync
 * reports through syncListener, which drives a ProgressPopup plus a timed progress counter and
 * then downloads the address book. It also observes AppSession events, keeps the launcher badge
 * count, and runs the pick, crop, save and upload chain for the profile image.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.receiver.NotifyReceiver;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.MAIN;
import com.talrivia.skt_lmc.ui.common.RoundImageView;
import com.talrivia.skt_lmc.ui.join.DefaultImages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The main screen layout, built once per MAIN activity with that activity and the shared
 * RootLayout. The lint suppression covers the missing standard view constructors, since this view
 * is only created in code with these two arguments.
 */
@SuppressLint({"ViewConstructor"})
public class MainUI extends BaseLayout implements Observer {
    // Points at the most recently constructed MainUI so other code can reach it through
    // getUniqueMainUI. It is volatile so a read on another thread sees the latest assignment made
    // in the constructor.
    public static volatile MainUI uniqueInstance;
    // Static guard for showHistoryNotiCount: it is set when a recount is queued and cleared when
    // the queued runnable finishes, so calls in between are dropped. destroy resets it to false.
    public static boolean badgeCounting;
    public String pendingName;
    // Progress dialog for a manual contact sync. startContactSync replaces it on each run, and it
    // is only shown once syncListener receives its first progress code.
    public ProgressPopup syncPopup;
    public TextView syncDateText;
    public RelativeLayout noticeLayout;
    public RelativeLayout faqLayout;
    public RelativeLayout versionLayout;
    public RelativeLayout termsLayout;
    public ImageView noticeNewIcon;
    public ImageView leftBackButton;
    public LinearLayout contextualMenu;
    public View blankView;
    public ImageView detailButton;
    public TextView editDoneText;
    // Uptime in milliseconds of the last profile photo tap. showProfileImagePopup compares against
    // it to ignore taps that come within one second of each other.
    public long lastClickTime;
    public Uri imageUri;
    public TextView tabTitleText;
    public TextView menuEditText;
    public TextView menuReserveText;
    public TextView menuOpenListenText;
    public TextView menuInviteText;
    public TextView menuFavoriteText;
    // Listens for home key presses so the badge can be recounted when the user leaves.
    // releaseHomeWatcher unregisters it and sets it to null.
    public HomeKeyMonitor homeKeyWatcher;
    public DrawerLayout drawerLayout;
    public RelativeLayout drawerLeftLayout;
    // Round avatar in the title bar that opens the drawer. It is hidden in edit mode and shows
    // either the profile thumbnail or a generic image, as chosen by setThumbnailView.
    public RoundImageView drawerButton;
    public ImageView drawerEdgeImage;
    public ImageView drawerNewImage;
    public ImageView profileThumbnailImage;
    public final String logTag = MainUI.class.getSimpleName();
    // Scaled copy of the no_profile_b drawable written to disk once by initProfile.
    // setThumbnailView compares the current thumbnail file against it pixel by pixel to tell a
    // default photo from a real one.
    public File defaultProfileFile = null;
    public File cropFile = null;
    public File thumbnailFile = null;
    // Cache copies of the crop and thumbnail files. saveProfile fills them from cropPath and
    // thumbnailPath and stores their paths in AppPropertiesTable.
    public File cacheCropFile = null;
    public File cacheThumbnailFile = null;
    public File imageFile = null;
    // Set to true by onThumbnailLoaded once a bitmap was written. uploadThumbnail sends the image
    // to the server only while it is true and otherwise just saves the profile locally.
    public boolean hasThumbnail = false;
    // Built by string concatenation in initFiles, so this and thumbnailPath name the same files as
    // cropFile and thumbnailFile only when AppPaths.imageDir ends with a path separator.
    public String cropPath = "";
    public String thumbnailPath = "";
    // Debounce flag shared by buttonClickListener and the blank overlay. While it is true, every
    // tap routed to buttonClickListener is ignored.
    public boolean actionInProgress = false;
    public boolean resumeFlag = false;
    // Set when the user taps the group-call toast, and cleared three seconds later. A delayed show
    // scheduled by showGroupCallToast checks it and skips showing the toast, clearing it at the
    // same time.
    public boolean pressedToast = false;
    // Handles the buttons of the shared bottom sheet, used for both favorite groups and history
    // entries. The item the sheet was opened for is read from bottomLayout's tag: a GroupObject
    // for favorite buttons and a HistoryObject for history buttons. Every case ends at the
    // hideBottomLayout call below except history delete, which returns early.
    public final View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug(this, "devlog onClickContextual() view=[%s]", view);
            switch (view.getId()) {
                case R.id.ID_MAIN_FAVORITE_POPUP_CALL:
                case R.id.ID_MAIN_HISTORY_POPUP_CALL: {
                    ((View) view.getTag()).performClick();
                    break;
                }
                case R.id.ID_MAIN_FAVORITE_POPUP_DELETE: {
                    // The group is read now and captured as final so the dialog callbacks below
                    // still act on it after the sheet has been hidden.
                    final GroupObject groupObject = (GroupObject) bottomLayout.getTag();
                    String string2 = getResources().getString(R.string.favorite_msg_remove_confirm);
                    showConfirmPopup(null, string2, new PopupNormalDialog.PopupButtonListener() {
                        @Override
                        public void onLeftClick() {
                            hideBottomLayout(bottomBackgroundLayout, bottomLayout);
                        }

                        @Override
                        public void onRightClick() {
                            // A false return means the request could not be sent, which is shown
                            // as a network error. When it is sent, status 200 in onStatus gives
                            // the success toast and any other status gives the failure toast.
                            if (!GroupManager.requestGroupDetail(groupObject.getGroupId(),
                                    new GroupManager.StatusListener() {
                                @Override
                                public void onStatus(int i, int i2, int i3) {
                                    if (i == 200) {
                                        ToastUtil.show(context,
                                                context.getString(R.string.favorite_msg_deletegroup));
                                    } else {
                                        ToastUtil.show(context, getResources().getString(
                                                R.string.favorite_msg_deletegroup_failed));
                                    }
                                }

                                @Override
                                public void onComplete(Object obj) {
                                }
                            })) {
                                DialogHelper.showNetworkError(context, (View) rootLayout,
                                        (DialogHelper.DialogCallback) null);
                            }
                            // Clicking editDoneText runs the edit-done path of buttonClickListener
                            // to leave edit mode. Sound effects are turned off only for this
                            // synthetic click and turned back on right after. The click is ignored
                            // if buttonClickListener's one-second guard is still set.
                            editDoneText.setSoundEffectsEnabled(false);
                            editDoneText.performClick();
                            editDoneText.setSoundEffectsEnabled(true);
                        }
                    });
                    break;
                }
                case R.id.ID_MAIN_FAVORITE_POPUP_GROUP_EDIT: {
                    showGroupNamePopup((GroupObject) bottomLayout.getTag());
                    break;
                }
                case R.id.ID_MAIN_FAVORITE_POPUP_RESERVATION: {
                    // Schedules the reservation screen for the group's members without a room.
                    reserveCall(null, ((GroupObject) bottomLayout.getTag()).getList(), false);
                    break;
                }
                case R.id.ID_MAIN_HISTORY_POPUP_DELETE: {
                    String string = context.getString(R.string.popup_msg_history_delete_confirm);
                    // The entry is read from bottomLayout's tag when the confirm button is
                    // pressed, not when this dialog opens.
                    showDeleteConfirmPopup(null, string, new PopupNormalDialog.PopupButtonListener() {
                        @Override
                        public void onLeftClick() {
                            hideBottomLayout(bottomBackgroundLayout, bottomLayout);
                        }

                        @Override
                        public void onRightClick() {
                            hideBottomLayout(bottomBackgroundLayout, bottomLayout);
                            tabAdapter.refresh(false);
                            // History is deleted by the session id of the entry's room.
                            HistoryManager.deleteHistory(((HistoryObject) bottomLayout.getTag()).getRoom().getSid());
                            ToastUtil.show(context,
                                    context.getString(R.string.popup_msg_history_delete_success));
                        }
                    });
                    // Returning skips the common hideBottomLayout below, so the sheet stays up
                    // behind the confirm dialog until one of its buttons hides it.
                    return;
                }
                case R.id.ID_MAIN_HISTORY_POPUP_RESERVATION: {
                    RoomObject room = ((HistoryObject) bottomLayout.getTag()).getRoom();
                    // Reserves with both the room and the members that getSelectedMembers picks
                    // from it.
                    reserveCall(room, getSelectedMembers(room), false);
                    break;
                }
                default:
                    break;
            }
            // Common exit for every case that breaks, including unknown ids, so the sheet closes
            // after the action.
            hideBottomLayout(bottomBackgroundLayout, bottomLayout);
        }
    };
    // Central tap handler for the title bar, contextual menu, drawer entries and tab button. The
    // first tap sets actionInProgress, and the post at the end clears it after 1000 ms, so a tap
    // at 0 ms is handled, one at 400 ms is ignored, and one at 1100 ms is handled. Some cases
    // clear the flag at once, and the drawer toggle and the edit-mode tab case return before the
    // delayed reset is posted.
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug(this, "mButtonClickListener() view=[%s]", view);
            if (!actionInProgress) {
                actionInProgress = true;
                switch (view.getId()) {
                    case R.id.ID_MAIN_BTN_DETAIL_LAYOUT:
                        // The guard is cleared before the detail button is clicked, and the
                        // contextual menu is shown at once, 0 being View.VISIBLE with no delay.
                        actionInProgress = false;
                        setContextualMenuVisible(0, 0);
                        detailButton.performClick();
                        break;
                    case R.id.ID_MAIN_BTN_EDIT_DONE:
                        // Leaves edit mode: restores the title buttons, tells the adapter, shows
                        // the tab strip again, and checks the group-call toast after 200 ms.
                        setVisibleEditingMenu(false);
                        tabAdapter.handleMenu(R.id.ID_MAIN_BTN_EDIT_DONE);
                        findViewById(R.id.ID_MAIN_TAB).setVisibility(View.VISIBLE);
                        showGroupCallToast(true, 200);
                        break;
                    case R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT:
                        // Toggles the drawer and returns without posting the delayed reset, so the
                        // guard was cleared by hand first.
                        if (drawerLayout.isDrawerOpen(drawerLeftLayout)) {
                            drawerLayout.closeDrawer(drawerLeftLayout);
                        } else {
                            drawerLayout.openDrawer(drawerLeftLayout);
                        }
                        actionInProgress = false;
                        return;
                    case R.id.ID_MAIN_CONTEXTUAL_MENU_EDIT:
                        // Enters edit mode: the tab strip is hidden and the done button shown,
                        // then the contextual menu is hidden after 250 ms, 8 being View.GONE.
                        findViewById(R.id.ID_MAIN_TAB).setVisibility(View.GONE);
                        setVisibleEditingMenu(true);
                        setContextualMenuVisible(8, 250);
                        tabAdapter.handleMenu(R.id.ID_MAIN_CONTEXTUAL_MENU_EDIT);
                        break;
                    case R.id.ID_MAIN_CONTEXTUAL_MENU_FAVORITE:
                        // Hides the menu, opens the favorite-group contact picker 100 ms later,
                        // and at 500 ms selects the first tab and hides the menu again with no
                        // delay.
                        setContextualMenuVisible(8, 250);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GroupCallContactLayout contactLayout = new GroupCallContactLayout(rootLayout,
                                        MainUI.this, null, true, 5);
                                contactLayout.setTitle(R.string.group_call_favorite_title);
                                contactLayout.setBackButtonBackground(R.drawable.title_back_btn_selector);
                                contactLayout.setConfirmText(getResources().getString(R.string.next));
                                rootLayout.pushLayout(contactLayout, true);
                            }
                        }, 100L);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabAdapter.selectTab(0);
                                setContextualMenuVisible(8, 0);
                            }
                        }, 500L);
                        break;
                    case R.id.ID_MAIN_CONTEXTUAL_MENU_INVITE:
                        // Opens the share flow for the invite text and a link, then hides the
                        // menu.
                        new ShareHelper(context).shareWithResources(0, 0, R.string.recommend_text_normal,
                                "https://goo.gl/KR14AC");
                        setContextualMenuVisible(8, 250);
                        break;
                    case R.id.ID_MAIN_CONTEXTUAL_MENU_OPEN_LISTEN:
                        setContextualMenuVisible(8, 250);
                        showOpenListenPopup();
                        break;
                    case R.id.ID_MAIN_CONTEXTUAL_MENU_RESERVE:
                        // Starts a reservation with an empty member list, and releases the guard
                        // at once.
                        reserveCall(null, new ArrayList<>(), false);
                        setContextualMenuVisible(8, 250);
                        actionInProgress = false;
                        break;
                    case R.id.ID_MAIN_LEFT_BTN_BACK:
                        // Back arrow inside the drawer uses the same logic as the hardware back
                        // key, closing the billing sheet first and otherwise the drawer.
                        onBackKeyPressed();
                        actionInProgress = false;
                        break;
                    case R.id.ID_MAIN_LEFT_CONTACT_GROUP_LAYOUT:
                        // Each drawer entry pushes its page onto rootLayout with animation and
                        // sends a numeric analytics event code.
                        rootLayout.pushLayout(new AddressGroupListUI(rootLayout), true);
                        GoogleAnalyticsLogger.sendCodeEvent(102, context);
                        break;
                    case R.id.ID_MAIN_LEFT_CONTACT_SYNC_LAYOUT:
                        // Without a network connection only the error dialog appears. The
                        // analytics event is sent in both branches.
                        if (!NetworkChecker.isNetworkConnected(context)) {
                            DialogHelper.showNetworkError(context, (View) rootLayout,
                                    (DialogHelper.DialogCallback) null);
                        } else {
                            startContactSync();
                        }
                        GoogleAnalyticsLogger.sendCodeEvent(101, context);
                        break;
                    case R.id.ID_MAIN_LEFT_PHOTO:
                        showProfileImagePopup();
                        GoogleAnalyticsLogger.sendCodeEvent(90, context);
                        break;
                    case R.id.ID_MAIN_LEFT_SETTING_FAQ_LAYOUT:
                        rootLayout.pushLayout(new FaqListLayout(rootLayout), true);
                        GoogleAnalyticsLogger.sendCodeEvent(108, context);
                        break;
                    case R.id.ID_MAIN_LEFT_SETTING_NOTICE_LAYOUT: {
                        rootLayout.pushLayout(new NoticeUI(rootLayout), true);
                        // Marks the notice as seen, which updateNoticeBadge reads to hide the new
                        // badges, and stores the current time under install_date.
                        PrefStore.putBoolean(context, "is_show_notice", true);
                        long currentTimeMillis = System.currentTimeMillis();
                        PrefStore.putLong(context, "install_date", currentTimeMillis);
                        Logger.debug(this, "devlog install_date = [%d]", Long.valueOf(currentTimeMillis));
                        GoogleAnalyticsLogger.sendCodeEvent(107, context);
                        break;
                    }
                    case R.id.ID_MAIN_LEFT_SETTING_TERMS_LAYOUT:
                        rootLayout.pushLayout(new CollectionTermsPage(rootLayout), true);
                        GoogleAnalyticsLogger.sendCodeEvent(111, context);
                        break;
                    case R.id.ID_MAIN_LEFT_SETTING_VERSION_LAYOUT:
                        rootLayout.pushLayout(new VersionSettingView(rootLayout, MainUI.this), true);
                        GoogleAnalyticsLogger.sendCodeEvent(110, context);
                        break;
                    case R.id.ID_MAIN_LEFT_SHARE:
                        // Shares through the shared ShareHelper field, whereas the invite menu
                        // above builds a new ShareHelper and passes different leading arguments.
                        shareHelper.shareWithResources(-1, 0, R.string.recommend_text_normal, "https://goo.gl/9234Dk");
                        GoogleAnalyticsLogger.sendCodeEvent(117, context);
                        break;
                    case R.id.ID_MAIN_LEFT_SKT_BILLING_TYPE:
                        showBillingPopup();
                        break;
                    case R.id.ID_MAIN_PAGER_TAB_GROUPCALL:
                        // In edit mode the group-call tab ignores taps, and it clears
                        // actionInProgress at once because it skips the debounce reset.
                        if (editDoneText.isShown()) {
                            actionInProgress = false;
                            return;
                        }
                        // falls through to the tab toast handling
                    case R.id.ID_MAIN_TAB_TOAST:
                        // Opens the group-call contact picker in mode 0 after 250 ms. It is
                        // reached from the toast and, outside edit mode, from the group-call tab.
                        showContextualMenu(0);
                        break;
                    case R.id.ID_MAIN_TAB_TITLE_TEXT:
                        // Tapping the tab title scrolls through the adapter's moveToTop with
                        // argument 0.
                        tabAdapter.moveToTop(0);
                        break;
                    default:
                        break;
                }
                // Delayed release of the guard for every case that did not return early.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionInProgress = false;
                    }
                }, 1000L);
            }
        }
    };
    // Edit-mode state, written only by setVisibleEditingMenu. closeEditingMenu and
    // showGroupCallToast read it.
    public boolean editingMode = false;
    // True from startContactSync until the sync finishes, fails or is cancelled by the popup, an
    // incoming call event or the user leaving. syncListener ignores codes 1 to 3 while it is
    // false, so late callbacks after a cancel do not reopen or advance the popup.
    public boolean contactSyncing = false;
    // Receives sync progress as (code, total, done). Code 1 shows the popup and starts the timer,
    // 2 reports progress, 3 marks the end, 11 is an error and 12 a cancel. UI work for codes 1, 3,
    // 11 and 12 is posted to the handler, and the ending codes wait 300 ms or 500 ms before
    // dismissing.
    public final ContactSyncManager.ProgressListener syncListener = new ContactSyncManager.ProgressListener() {
        @Override
        public void onProgress(int i, int i2, int i3) {
            switch (i) {
                case 1:
                    if (!contactSyncing) {
                        return;
                    }
                    Logger.info(this, "수동 동기화 시작 (oem 주소록을 읽기 시작함)");
                    // Shows the popup and starts the timed progress counter on the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (syncPopup != null) {
                                syncPopup.showAtAnchor();
                            }
                            startContactSyncTimer();
                        }
                    });
                    return;
                case 2:
                    // The timer is stopped before the contactSyncing check, so it stops even when
                    // a cancelled sync keeps reporting.
                    stopContactSyncTimer();
                    if (!contactSyncing) {
                        return;
                    }
                    Logger.info(this,
                            "여기.. 수동 동기화 진행중 (oem 주소록을 app 의 데이터 베이스에 넣고 있음) " + i3 + " / " + i2);
                    // A total of zero is skipped, which keeps computeSyncProgress from dividing by
                    // zero.
                    if (i2 > 0) {
                        double progress = computeSyncProgress(i2, i3);
                        // A value equal to the maximum is not applied here, so the bar is only
                        // filled completely by code 3.
                        if (progress != syncPopup.getProgressMax() && syncPopup != null) {
                            syncPopup.setProgress((int) progress);
                        }
                    }
                    return;
                case 3:
                    stopContactSyncTimer();
                    if (!contactSyncing) {
                        return;
                    }
                    Logger.info(this, "수동 동기화 끝 (서버에 업로드 했음)");
                    if (syncPopup != null) {
                        syncPopup.setProgress(syncPopup.getProgressMax());
                    }
                    // After 300 ms the popup closes and the address download is requested. A true
                    // return means the request was issued: the success toast shows, the sync time
                    // is stored and the drawer date is refreshed. A false return shows the error
                    // toast. contactSyncing is cleared in both branches.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (syncPopup != null) {
                                syncPopup.dismiss();
                            }
                            if (requestAddressDownload()) {
                                ToastUtil.show(context, R.string.popup_msg_sync_complete);
                                PrefStore.putLong(context, "set_contact_sync_date", System.currentTimeMillis());
                                initSyncDate();
                            } else {
                                ToastUtil.show(context, R.string.popup_msg_sync_error);
                            }
                            contactSyncing = false;
                        }
                    }, 300L);
                    return;
                case 11:
                    Logger.info(this, "수동 동기화 에러 났다.");
                    // Errors clear the flag and close the popup after 500 ms, then show the sync
                    // error toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contactSyncing = false;
                            if (syncPopup != null) {
                                syncPopup.dismiss();
                            }
                            ToastUtil.show(context, R.string.popup_msg_sync_error);
                        }
                    }, 500L);
                    return;
                case 12:
                    Logger.info(this, "수동 동기화 취소.");
                    // A cancel closes the popup after 500 ms without a toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contactSyncing = false;
                            if (syncPopup != null) {
                                syncPopup.dismiss();
                            }
                        }
                    }, 500L);
                    return;
                default:
                    return;
            }
        }
    };
    // Timed progress value, raised by 20 on each timer tick and used by computeSyncProgress as a
    // lower bound, so the bar never moves backwards when real progress lags.
    public int syncProgress = 0;
    // Repeating timer for the sync progress. It is only created and cancelled inside the
    // synchronized start and stop methods.
    public Timer syncTimer = null;
    // Handles the two options on the billing sheet, and does nothing when billing type selection
    // is not allowed. Consolidated is applied at once. Individual, when already set, only shows
    // the info toast. Otherwise a confirm popup is opened whose right button applies individual
    // billing. Every handled path hides the billing sheet.
    public final View.OnClickListener billingPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(logTag, "onBillingPopupClickListener E.");
            if (!CallPermissionChecker.isBillingTypeSelectable(context)) {
                return;
            }
            switch (view.getId()) {
                case R.id.ID_BILLING_OPTION_CONSOLIDATED:
                    setBillingIndividual(false);
                    break;
                case R.id.ID_BILLING_OPTION_INDIVIDUAL: {
                    if (PrefStore.getBoolean(context, "skt_billing_type_individual", false)) {
                        ToastUtil.show(context, R.string.billing_info_individual);
                        break;
                    }
                    PopupMessageView confirmPopup = new PopupMessageView(context, rootLayout);
                    confirmPopup.setContent(null,
                            context.getResources().getString(R.string.billing_menu_popup_contents),
                            R.drawable.button_text_cancel, R.drawable.button_text_check);
                    confirmPopup.setRightButtonText(context.getResources().getString(R.string.change));
                    confirmPopup.applyMessageMargin();
                    confirmPopup.setListener(new PopupNormalDialog.PopupButtonListener() {
                        @Override
                        public void onRightClick() {
                            setBillingIndividual(true);
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
                    confirmPopup.showAtAnchor();
                    break;
                }
                default:
                    break;
            }
            hideBillingPopup();
        }
    };
    // The hosting activity, used for window metrics, activity results and transitions.
    public final MAIN main;
    public final TabPagerAdapter tabAdapter;
    public final ShareHelper shareHelper;
    // Null below Android O, where createNotificationChannel returns early. setBadgeOreo is only
    // called on O and above.
    public final NotificationManager notificationManager;

    // Initialization order matters. main is assigned before initDrawer because initDrawer reads
    // the display size through it. initProfile posts its work, so that work runs after the
    // constructor has also run initFiles. tabAdapter is only created after initViews, which is why
    // showGroupCallToast checks it for null. Registering on EventBus comes last, once all fields
    // are ready.
    public MainUI(MAIN main2, RootLayout rootLayout) {
        super(rootLayout, R.layout.main);
        uniqueInstance = this;
        this.main = main2;
        initDrawer();
        initPhoneNumber();
        initProfile();
        initFiles();
        initViews();
        hideVersionView();
        initVersion();
        initSyncDate();
        tabAdapter = new TabPagerAdapter(this);
        shareHelper = new ShareHelper(context);
        registerHome();
        this.notificationManager = createNotificationChannel();
        EventBus.register(this);
    }

    public static MainUI getUniqueMainUI() {
        return uniqueInstance;
    }

    // Posts the badge notification on the my_channel_01 channel under the fixed id 1, so each call
    // replaces the previous one. A count of 0 cancels id 1 instead of posting. The notification
    // opens MAIN through a PendingIntent and is dismissed when tapped.
    private void setBadgeOreo(int count) {
        Intent intent = new Intent(getContext(), MAIN.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent activity = PendingIntent.getActivity(getContext(), 0, intent, 0);
        Notification notification = new Notification.Builder(context, "my_channel_01")
                .setContentTitle(context.getString(R.string.gcm_title))
                .setContentText(context.getString(R.string.badge_desc, Integer.valueOf(count)))
                .setBadgeIconType(R.drawable.tgrouponicon)
                .setSmallIcon(R.drawable.tgrouponicon_s).setNumber(count).setContentIntent(activity)
                .setAutoCancel(true).build();
        if (count == 0) {
            notificationManager.cancel(1);
            return;
        }
        notificationManager.notify(1, notification);
        Logger.debug(this, "setBadgeOreo() count=[%d]", Integer.valueOf(count));
    }

    // Writes the full drawable to cropFile and a square copy sized by crop_thumbnail_size to
    // thumbnailFile. It changes neither the views nor hasThumbnail.
    private void setThumbnailDefault(int i) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(i)).getBitmap();
        int size = (int) getResources().getDimension(R.dimen.crop_thumbnail_size);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        saveBitmap(bitmap, cropFile.getPath());
        saveBitmap(scaledBitmap, thumbnailFile.getPath());
    }

    // Switches the title bar between edit and normal mode and keeps editingMode in step. When
    // leaving edit mode, the drawer new-badge is restored through updateNoticeBadge instead of
    // being set visible, so it comes back only if the notice has not been seen.
    private void setVisibleEditingMenu(boolean visible) {
        if (visible) {
            editDoneText.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.GONE);
            drawerButton.setVisibility(View.GONE);
            drawerEdgeImage.setVisibility(View.GONE);
            editingMode = true;
            drawerNewImage.setVisibility(View.GONE);
            findViewById(R.id.bottom_shd_ly).setVisibility(View.GONE);
        } else {
            editDoneText.setVisibility(View.GONE);
            detailButton.setVisibility(View.VISIBLE);
            drawerButton.setVisibility(View.VISIBLE);
            drawerEdgeImage.setVisibility(View.VISIBLE);
            editingMode = false;
            updateNoticeBadge();
            findViewById(R.id.bottom_shd_ly).setVisibility(View.VISIBLE);
        }
    }

    public MAIN getMain() {
        return this.main;
    }

    public TextView getTvMenuEdit() {
        return this.menuEditText;
    }

    public TextView getTvMenuFavorite() {
        return this.menuFavoriteText;
    }

    public TextView getTvTabTitle() {
        return this.tabTitleText;
    }

    public View.OnClickListener getmButtonClickListener() {
        return this.buttonClickListener;
    }

    // If the shared EventPopup flag is set when this view attaches, the event popup is scheduled
    // one second later.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(this, "onAttachedToWindow() [hasLoading:%b]", Boolean.valueOf(EventPopup.popupShowing));
        if (EventPopup.popupShowing) {
            scheduleEventPopup();
        }
    }

    // Pushes a contact picker preloaded with the given contacts, without animation.
    public void setViewContacts(ArrayList<ContactObject> arrayList) {
        rootLayout.pushLayout(new GroupCallContactLayout(rootLayout, this, arrayList, false, true), false);
    }

    // Handles events posted to AppSession. Several event types refresh the tabs. The type whose
    // log mentions a ringing call cancels a running contact sync and its timer. After the switch,
    // type 10021 also recounts the badge. Null observable or message values are ignored.
    @Override
    public void update(Observable observable, Object obj) {
        AppSession appSession = (AppSession) observable;
        EventMessage eventMessage = (EventMessage) obj;
        if (appSession != null && eventMessage != null) {
            Logger.debug(this, "update [%s]", DebugFormat.eventName(eventMessage.getType()));
            switch (eventMessage.getType()) {
                case 10013:
                    tabAdapter.refresh(true);
                    break;
                case 10020:
                case 10021:
                    tabAdapter.refresh(true);
                    break;
                case 10025:
                    Logger.debug(this, "devlog 받았음 [%s]", eventMessage.getData());
                    break;
                case 11100:
                    tabAdapter.refresh(true);
                    break;
                case 11200:
                    if (contactSyncing) {
                        Logger.warn("CALL_STATE_CHANGED_RINGING: cancel sync!!");
                        this.contactSyncing = false;
                        ContactSyncManager.cancelSync(this.syncListener);
                        stopContactSyncTimer();
                    }
                    break;
                default:
                    break;
            }
            if (eventMessage.getType() == 10021) {
                showHistoryNotiCount(-1);
            }
        }
    }

    // Sets up the drawer. It stays in LOCK_MODE_LOCKED_CLOSED (1) while closed, so it only opens
    // from the title button, and switches to LOCK_MODE_UNLOCKED (0) while open so it can be swiped
    // shut. The scrim is black at alpha 178 of 255, about 70 percent. The left panel is widened to
    // the full screen width read through main.
    public final void initDrawer() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.ID_MAIN_DRAWER_LAYOUT);
        this.drawerLeftLayout = (RelativeLayout) findViewById(R.id.ID_MAIN_DRAWER_LEFT_LAYOUT);
        this.drawerLayout.setDrawerLockMode(1);
        this.drawerLayout.setScrimColor(Color.argb(178, 0, 0, 0));
        this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                GoogleAnalyticsLogger.sendCodeEvent(89, context);
                drawerLayout.setDrawerLockMode(0);
            }

            @Override
            public void onDrawerClosed(View view) {
                drawerLayout.setDrawerLockMode(1);
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerSlide(View view, float f) {
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.main.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) this.drawerLeftLayout.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        this.drawerLeftLayout.setLayoutParams(layoutParams);
        initDrawerLeftLayout();
    }

    // Looks up the title, menu and drawer views and routes their taps to buttonClickListener.
    // setVisibleEditingMenu(false) is called only after noticeNewIcon is found, because it calls
    // updateNoticeBadge, which uses that view and drawerNewImage. The two bottom sheets are
    // inflated without a parent and attached later by inherited helpers.
    public final void initViews() {
        this.tabTitleText = (TextView) findViewById(R.id.ID_MAIN_TAB_TITLE_TEXT);
        this.tabTitleText.setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_LAYOUT).setOnClickListener(this.buttonClickListener);
        this.drawerButton = (RoundImageView) findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER);
        this.drawerEdgeImage = (ImageView) findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_EDGE);
        this.drawerNewImage = (ImageView) findViewById(R.id.ID_MAIN_BTN_TITLE_DRAWER_NEW);
        findViewById(R.id.ID_MAIN_LEFT_PROFIL_LAYOUT).setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU).setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_BTN_DETAIL_LAYOUT).setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_LEFT_PHOTO).setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_LEFT_CONTACT_SYNC_LAYOUT).setOnClickListener(this.buttonClickListener);

        findViewById(R.id.ID_MAIN_LEFT_CONTACT_GROUP_LAYOUT)
                .setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_PAGER_TAB_GROUPCALL).setOnClickListener(this.buttonClickListener);
        this.editDoneText = (TextView) findViewById(R.id.ID_MAIN_BTN_EDIT_DONE);
        this.detailButton = (ImageView) findViewById(R.id.ID_MAIN_BTN_DETAIL);
        this.menuReserveText = (TextView) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_RESERVE);
        this.menuOpenListenText = (TextView) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_OPEN_LISTEN);
        this.menuInviteText = (TextView) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_INVITE);
        this.menuEditText = (TextView) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_EDIT);
        this.menuFavoriteText = (TextView) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU_FAVORITE);
        this.editDoneText.setOnClickListener(this.buttonClickListener);
        this.menuReserveText.setOnClickListener(this.buttonClickListener);
        this.menuOpenListenText.setOnClickListener(this.buttonClickListener);
        this.menuInviteText.setOnClickListener(this.buttonClickListener);
        this.menuEditText.setOnClickListener(this.buttonClickListener);
        this.menuFavoriteText.setOnClickListener(this.buttonClickListener);
        this.contextualMenu = (LinearLayout) findViewById(R.id.ID_MAIN_CONTEXTUAL_MENU);
        this.blankView = findViewById(R.id.ID_MAIN_BLANK);
        // The transparent overlay behind the contextual menu consumes any touch, hides the menu at
        // once and releases the tap guard.
        this.blankView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.debug(this, "devlog onTouch()", new Object[0]);
                setContextualMenuVisible(8, 0);
                actionInProgress = false;
                return true;
            }
        });
        this.noticeNewIcon = (ImageView) findViewById(R.id.ID_MAIN_LEFT_NOTICE_NEW);
        this.leftBackButton = (ImageView) findViewById(R.id.ID_MAIN_LEFT_BTN_BACK);
        this.leftBackButton.setOnClickListener(this.buttonClickListener);
        this.noticeLayout = (RelativeLayout) findViewById(R.id.ID_MAIN_LEFT_SETTING_NOTICE_LAYOUT);
        TextView textView = (TextView) findViewById(R.id.ID_MAIN_LEFT_NOTICE_TITLE);
        this.noticeLayout.setOnClickListener(this.buttonClickListener);
        setVisibleEditingMenu(false);
        this.faqLayout = (RelativeLayout) findViewById(R.id.ID_MAIN_LEFT_SETTING_FAQ_LAYOUT);
        TextView textView2 = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_FAQ_TITLE);
        this.faqLayout.setOnClickListener(this.buttonClickListener);
        this.versionLayout = (RelativeLayout) findViewById(R.id.ID_MAIN_LEFT_SETTING_VERSION_LAYOUT);
        TextView textView3 = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_VERSION_TITLE);
        TextView textView4 = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_VERSION_VALUE);
        this.versionLayout.setOnClickListener(this.buttonClickListener);
        this.termsLayout = (RelativeLayout) findViewById(R.id.ID_MAIN_LEFT_SETTING_TERMS_LAYOUT);
        TextView textView5 = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_TERMS_TITLE);
        this.termsLayout.setOnClickListener(this.buttonClickListener);
        findViewById(R.id.ID_MAIN_LEFT_SHARE).setOnClickListener(this.buttonClickListener);
        // The billing entry only appears and responds when billing type selection is allowed.
        // initDrawerLeftLayout inflates billingLayout under the same condition.
        if (CallPermissionChecker.isBillingTypeSelectable(this.context)) {
            findViewById(R.id.ID_MAIN_LEFT_SKT_BILLING_TYPE).setVisibility(View.VISIBLE);
            findViewById(R.id.ID_MAIN_LEFT_SKT_BILLING_TYPE).setOnClickListener(this.buttonClickListener);
            updateBillingTypeText();
        }
        // layout_inflater is the string value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.bottomBackgroundLayout = (RelativeLayout) layoutInflater
                .inflate(R.layout.main_bottom_back, null);
        this.bottomBackgroundLayout.setOnTouchListener(this.touchListener);
        this.bottomLayout = (RelativeLayout) layoutInflater
                .inflate(R.layout.main_bottom, null);
        this.bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_TITLE)
                .setOnTouchListener(this.touchListener);

        this.bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_CALL)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_RESERVATION)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DELETE)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_TITLE)
                .setOnTouchListener(this.touchListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_CALL)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_GROUP_EDIT)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_RESERVATION)
                .setOnClickListener(this.popupClickListener);
        this.bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_DELETE)
                .setOnClickListener(this.popupClickListener);
    }

    // Posted to the handler, so it runs after the constructor finishes. It creates the default
    // thumbnail file once, then shows the stored crop and thumbnail if a contact profile exists
    // and both files decode. Otherwise it falls back to setThumbnailDefault2, which also saves or
    // uploads the default image.
    public final void initProfile() {
        Logger.debug(this, "initProfile()", new Object[0]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                profileThumbnailImage = (ImageView) findViewById(R.id.ID_MAIN_LEFT_THUMBNAIL_IMG);
                pendingName = AppPaths.imageDir;
                cropFile = new File(AppPaths.imageDir, "crop.jpg");
                thumbnailFile = new File(AppPaths.imageDir, "thumbnail.jpg");
                if (defaultProfileFile == null) {
                    defaultProfileFile = makeDefaultThumbnail(R.drawable.no_profile_b);
                }
                if (Storage.getInstance().getEnv().getContactObject() != null) {
                    Bitmap decodeFile = BitmapFactory.decodeFile(cropFile.getPath());
                    Bitmap decodeFile2 = BitmapFactory.decodeFile(thumbnailFile.getPath());
                    if (decodeFile != null && decodeFile2 != null) {
                        if (!setThumbnailView(decodeFile, decodeFile2)) {
                            setThumbnailDefault(DefaultImages.profileImages[0]);
                        }
                    } else {
                        setThumbnailDefault2();
                    }
                } else {
                    setThumbnailDefault2();
                }
            }
        });
    }

    // Sets up the profile image file locations. The FileProvider authority string must match a
    // provider declared in the app manifest, or getUriForFile throws.
    public final void initFiles() {
        this.cropFile = new File(AppPaths.imageDir, "crop.jpg");
        this.thumbnailFile = new File(AppPaths.imageDir, "thumbnail.jpg");
        this.imageFile = new File(AppPaths.imageDir, "image.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.imageUri = FileProvider.getUriForFile(getContext(),
                    "com.talrivia.skt_lmc.fileprovider", this.imageFile);
        } else {
            this.imageUri = Uri.fromFile(this.imageFile);
        }
        this.cacheCropFile = new File(AppPaths.cacheDir, "crop.jpg");
        this.cacheThumbnailFile = new File(AppPaths.cacheDir, "thumbnail.jpg");
        this.cropPath = AppPaths.imageDir + "crop.jpg";
        this.thumbnailPath = AppPaths.imageDir + "thumbnail.jpg";
    }

    // Leaves the existing text unchanged when no phone number is stored or the view is missing.
    public final void initPhoneNumber() {
        TextView textView = (TextView) findViewById(R.id.ID_MAIN_LEFT_PROFIL_PHONE);
        String phoneNumber = Storage.getInstance().getEnv().getPhoneNumber();
        if (textView != null && !TextUtils.isEmpty(phoneNumber)) {
            textView.setText(phoneNumber);
        }
    }

    // A stored value of 0 hides the sync date. Otherwise the date pattern and the surrounding
    // sentence both come from string resources, so changing either resource changes the display.
    public final void initSyncDate() {
        long syncDate = PrefStore.getLong(context, "set_contact_sync_date");
        this.syncDateText = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_SYNC_DATETIME);
        if (syncDate == 0L) {
            this.syncDateText.setVisibility(View.GONE);
        } else {
            this.syncDateText.setVisibility(View.VISIBLE);
            String format = getResources().getString(R.string.sub_title_setting_address_sync_date_format);
            this.syncDateText.setText(String.format(getResources()
                    .getString(R.string.sub_title_setting_address_sync_date),
                    new SimpleDateFormat(format).format(Long.valueOf(syncDate))));
        }
    }

    // Shows "v " followed by the package versionName. Any failure, such as a missing package
    // entry, is printed and the text stays as it was.
    public final void initVersion() {
        TextView textView = (TextView) findViewById(R.id.ID_MAIN_LEFT_CONTACT_VERSION_VALUE);

        try {
            textView.setText(
                    "v " + this.context.getPackageManager().getPackageInfo(context.getPackageName(),
                            0).versionName);
            String profileImageUrl = ((AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class)).getProfileImageUrl();
            if (profileImageUrl != null) {
                profileImageUrl.isEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same steps as the edit-done button, minus the toast and the tap guard. Returns whether edit
    // mode was actually closed, so a caller can tell whether the back key was used.
    public boolean closeEditingMenu() {
        if (editingMode) {
            setVisibleEditingMenu(false);
            tabAdapter.handleMenu(R.id.ID_MAIN_BTN_EDIT_DONE);
            findViewById(R.id.ID_MAIN_TAB).setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    // Back handling in priority order: the contextual menu or its overlay first, then the action
    // sheet, then the billing sheet if it is enabled. Returns false when none is showing, so the
    // caller can handle back itself.
    public boolean handleBackPress() {
        if (!contextualMenu.isShown() && !this.blankView.isShown()) {
            if (bottomLayout.isShown()) {
                hideBottomLayout(this.bottomBackgroundLayout, this.bottomLayout);
                return true;
            }
            if (CallPermissionChecker.isBillingTypeSelectable(this.context) && this.billingLayout.isShown()) {
                hideBottomLayout(this.bottomBackgroundLayout, this.billingLayout);
                return true;
            }
            return false;
        }
        setContextualMenuVisible(8, 0);
        return true;
    }

    // The listener only reacts to reason code 100002, which it logs as the home key, by recounting
    // the badge.
    public final void registerHome() {
        Logger.debug(this, "devlog registerHome()", new Object[0]);
        this.homeKeyWatcher = new HomeKeyMonitor(this.context);
        this.homeKeyWatcher.register(new HomeKeyMonitor.KeyPressListener() {
            @Override
            public void onKeyAction(int i) {
                Logger.info(this, "devlog onKeyPressed reason [%d]", Integer.valueOf(i));
                if (i == 100002) {
                    Logger.info(this, "devlog HOME_KEY !!!", new Object[0]);
                    showHistoryNotiCount(-1);
                }
            }
        });
    }

    // Uploads the crop and thumbnail only when hasThumbnail is set and both paths are non-empty.
    // Otherwise it just hides the loading view and saves the profile locally. A false return from
    // requestThumbnail means the request was not sent and shows a network error. On success the
    // image cache is cleared, the profile is saved and event 11100 is posted, which update handles
    // by refreshing the tabs.
    public final void uploadThumbnail() {
        if (this.hasThumbnail && this.thumbnailPath != null && this.thumbnailPath.length() > 0
                && this.cropPath != null && this.cropPath.length() > 0) {
            if (!ServerRequests.requestThumbnail(null, this.cropPath, this.thumbnailPath,
                    new TI2HTTPRequestVerifier.IHttpResponse() {
                        @Override
                        public void onResult(TI2HTTP.EHTTP_ERROR ehttp_error, String str) {
                            hideLoading();
                            Logger.warn(this, "reqThumbnail onResult(), e.SUCCEEDED() = " + ehttp_error
                                    .SUCCEEDED() + ", e = " + ehttp_error);
                            if (ehttp_error.SUCCEEDED()) {
                                ImageLoader.clearImageCache(context);
                                saveProfile();
                                EventMessage.Builder builder = new EventMessage.Builder();
                                builder.setType(11100);
                                EventBus.post(builder.build());
                            } else {
                                // The failure toast is posted to the handler because this callback
                                // may arrive off the UI thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        ToastUtil.show(context, R.string.error_profile_modify);
                                    }
                                });
                            }
                        }
                    })) {
                hideLoading();
                DialogHelper.showNetworkError(this.context, (View) this.rootLayout,
                        (DialogHelper.DialogCallback) null);
            }
            return;
        }
        hideLoading();
        saveProfile();
    }

    // The notice and drawer new-badges show until is_show_notice has been stored as true, which
    // happens when the notice page is opened.
    public final void updateNoticeBadge() {
        if (PrefStore.getBoolean(this.context, "is_show_notice", false)) {
            this.noticeNewIcon.setVisibility(View.GONE);
            this.drawerNewImage.setVisibility(View.GONE);
        } else {
            this.noticeNewIcon.setVisibility(View.VISIBLE);
            this.drawerNewImage.setVisibility(View.VISIBLE);
        }
    }

    // Runs the default drawable through onThumbnailLoaded, which sets hasThumbnail, so the
    // following uploadThumbnail sends the default image to the server.
    public final void setThumbnailDefault2() {
        Logger.debug(this, "setThumbnailDefault2()", new Object[0]);
        onThumbnailLoaded(((BitmapDrawable) getResources().getDrawable(R.drawable.no_profile_b)).getBitmap(),
                R.drawable.no_profile_b);
        uploadThumbnail();
    }

    // Slides the billing sheet up from the bottom, and does nothing when billing selection is not
    // allowed.
    public final void showBillingPopup() {
        Log.d(logTag, "showBillingPopup E");
        if (!CallPermissionChecker.isBillingTypeSelectable(context)) {
            return;
        }
        animateBottomVisibility(getBottomBackgroundLayout(), billingLayout,
                R.animator.layout_show_from_bottom_fast, true);
    }

    // Asks for a room number using InputType.TYPE_CLASS_NUMBER, value 2. Entries longer than five
    // characters are refused with a toast. The number is parsed to an int and looked up with the
    // user's mdn. Success starts listening to the room's stream, HTTP_NOT_FOUND reports a closed
    // room, HTTP_UNAUTHORIZED opens the password prompt, and any other error is shown as its enum
    // name.
    public final void showOpenListenPopup() {
        final GroupNameDialog historyPopup = new GroupNameDialog(context, this);
        historyPopup.setup(R.string.popup_title_open_listen_room_no, (String) null,
                getResources().getString(R.string.popup_msg_open_listen_room_no),
                R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);
        historyPopup.setInputType(2);
        historyPopup.setListener(new GroupNameDialog.GroupNameDialogListener() {
            @Override
            public void onSubmit(final String str) {
                if (historyPopup.getEditText().getText().toString().length() > 5) {
                    ToastUtil.show(context, R.string.popup_msg_open_listen_room_no_wrong);
                    return;
                }
                final String mdn = Storage.getInstance().getEnv().getMdn();
                LssGroupCallAccessor.getOpenListenInfo(Integer.valueOf(str).intValue(), mdn, "",
                        "", new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
                            @Override
                            public void onResult(TI2HTTP.EHTTP_ERROR ehttp_error, Object obj) {
                                Logger.debug(this, "onResult() error=[%s] data=[%s]", ehttp_error, obj);
                                RoomObject roomObject = (RoomObject) obj;
                                if (ehttp_error.SUCCEEDED()) {
                                    startOpenListen(context, roomObject.getStreamUrl());
                                } else if (ehttp_error == TI2HTTP.EHTTP_ERROR.HTTP_NOT_FOUND) {
                                    ToastUtil.show(context, getResources()
                                            .getString(R.string.open_listen_info_closed_room));
                                } else if (ehttp_error == TI2HTTP.EHTTP_ERROR.HTTP_UNAUTHORIZED) {
                                    showOpenListenPasswordPopup(str, mdn);
                                } else {
                                    ToastUtil.show(context, ehttp_error.toString());
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });
        historyPopup.showAtAnchor();
    }

    // Uses an uptime-based one-second guard, then shows the loading view and a four-item source
    // list. Selection is handled 300 ms later: gallery, emoticon and camera start activities whose
    // request codes handleActivityResult expects. Any other choice, including the fourth item,
    // resets to the default image.
    public final void showProfileImagePopup() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        long j = currentTimeMillis - this.lastClickTime;
        this.lastClickTime = currentTimeMillis;
        if (j <= 1000L) {
            return;
        }
        showLoading();
        ArrayList<String> arrayList = new ArrayList<>();
        final String galleryText = this.context.getString(R.string.image_edit_galarey);
        arrayList.add(galleryText);
        final String cameraText = this.context.getString(R.string.image_edit_camera);
        arrayList.add(cameraText);
        final String emoticonText = this.context.getString(R.string.image_edit_emoticon);
        arrayList.add(emoticonText);
        arrayList.add(this.context.getString(R.string.image_edit_default_popup));
        final ListPopup listPopup = new ListPopup(this.context, this);
        listPopup.setContent(this.context.getResources().getString(R.string.image_profile_popup_title), -1, arrayList);
        listPopup.setMaxHeight(R.dimen.popup_list_max_4row);
        listPopup.setListener(new ListPopup.SelectListener() {
            @Override
            public void onSelected(final String str) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Runtime.getRuntime().maxMemory();
                        // Refuses to continue with a memory error toast when used heap, total
                        // minus free, is zero or less.
                        if (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() <= 0L) {
                            ToastUtil.show(context, R.string.setting_memory_error);
                            return;
                        }
                        if (str != null && str.equalsIgnoreCase(galleryText)) {
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("vnd.android.cursor.dir/image");
                            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            main.startActivityForResult(intent, 4558);
                        } else if (str != null && str.equalsIgnoreCase(emoticonText)) {
                            Intent intent2 = new Intent(MainUI.this.getContext(), DefaultImages.class);
                            main.startActivityForResult(intent2, 4560);
                            main.overridePendingTransition(R.animator.layout_show,
                                    R.animator.layout_hide);
                        } else if (str != null && str.equalsIgnoreCase(cameraText)) {
                            Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The camera needs read and write grants on the FileProvider URI from
                            // Android N on. "output" is the MediaStore.EXTRA_OUTPUT key, so the
                            // capture is written to imageFile.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent3.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            intent3.putExtra("output", imageUri);
                            main.startActivityForResult(intent3, 4557);
                        } else {
                            setThumbnailDefault2();
                        }
                        listPopup.dismiss();
                    }
                }, 300L);
            }
        });
        listPopup.showAtAnchor();
    }

    // Shows the event popup after a one-second delay on the handler.
    public final void scheduleEventPopup() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEventPopup();
            }
        }, 1000L);
    }

    // Starts the timed progress: first tick after 200 ms, then one every 200 ms, each adding 20.
    // The timer stops itself once the value passes 1000; after 50 ticks it is exactly 1000, so it
    // stops on the 51st tick at 1020, about 10.2 seconds in. The ticks run on the Timer's own
    // thread.
    public synchronized void startContactSyncTimer() {
        this.syncProgress = 0;
        this.syncTimer = new Timer();
        this.syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                syncProgress = syncProgress + 20;
                syncPopup.setProgress(syncProgress);
                if (syncProgress > 1000) {
                    stopContactSyncTimer();
                }
            }
        }, 200L, 200L);
    }

    // Cancelling and nulling is synchronized with startContactSyncTimer, and calling it with no
    // running timer does nothing.
    public synchronized void stopContactSyncTimer() {
        if (this.syncTimer != null) {
            this.syncTimer.cancel();
            this.syncTimer = null;
        }
    }

    // Unregisters the home key watcher once; later calls do nothing because the field is nulled.
    public final void releaseHomeWatcher() {
        HomeKeyMonitor homeKeyWatcher = this.homeKeyWatcher;
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
            this.homeKeyWatcher = null;
        }
    }

    // Shows the individual or consolidated title based on the stored flag, treating a missing flag
    // as consolidated.
    public final void updateBillingTypeText() {
        int textRes = PrefStore.getBoolean(this.context, "skt_billing_type_individual", false)
                ? R.string.billing_individual_title : R.string.billing_consolidated_title;
        ((TextView) findViewById(R.id.ID_MAIN_LEFT_SKT_BILLING_TYPE_VALUE)).setText(textRes);
    }

    // Unregisters from EventBus and the home watcher before the base teardown, and resets the
    // static badge guard so it does not outlive this instance.
    @Override
    public void destroy() {
        EventBus.unregister(this);
        releaseHomeWatcher();
        badgeCounting = false;
        super.destroy();
    }

    // On each resume, refreshes the phone number, notice badge and launcher badge count, and
    // records an enter date with TipCardManager.
    @Override
    public void resume() {
        super.resume();
        Logger.debug(this, "devlog onResume()", new Object[0]);
        initPhoneNumber();
        Logger.debug(this, "devlog notifyId [%s]", NotifyReceiver.getNotifyId());
        if (this.resumeFlag) {
            this.resumeFlag = false;
        }
        updateNoticeBadge();
        showHistoryNotiCount(-1);
        TipCardManager.getInstance(context).updateEnterDate();
    }

    // Leaving the app during a manual sync cancels it and its timer, matching the cancel done for
    // the ringing event.
    @Override
    public void onUserLeaveHint() {
        if (this.contactSyncing) {
            Logger.warn("onUserLeaveHint: cancel sync!!");
            this.contactSyncing = false;
            ContactSyncManager.cancelSync(this.syncListener);
            stopContactSyncTimer();
        }
        super.onUserLeaveHint();
    }

    // billingLayout is only inflated when billing selection is allowed. Every method that uses it
    // checks the same condition, or checks it for null, first.
    public final void initDrawerLeftLayout() {
        if (CallPermissionChecker.isBillingTypeSelectable(this.context)) {
            this.billingLayout = (RelativeLayout) ((LayoutInflater) this.context
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.billing_select_bottom_popup, null);
            this.billingLayout.findViewById(R.id.ID_BILLING_OPTION_CONSOLIDATED)
                    .setOnClickListener(this.billingPopupClickListener);
            this.billingLayout.findViewById(R.id.ID_BILLING_OPTION_INDIVIDUAL)
                    .setOnClickListener(this.billingPopupClickListener);
        }
    }

    // Returns true and hides the sheet only when the billing sheet exists and is showing, so
    // onBackKeyPressed can stop there.
    public boolean closeBillingPopup() {
        RelativeLayout relativeLayout = this.billingLayout;
        if (relativeLayout != null && relativeLayout.isShown()) {
            Log.d(logTag, "closeLeftLayout. mProfileLayoutBottomMenu show");
            hideBillingPopup();
            return true;
        }
        return false;
    }

    // Closes the billing sheet, or else the drawer, and returns whether one of them consumed the
    // key.
    public boolean onBackKeyPressed() {
        if (closeBillingPopup()) {
            return true;
        }
        if (this.drawerLayout.isDrawerOpen(this.drawerLeftLayout)) {
            this.drawerLayout.closeDrawer(this.drawerLeftLayout);
            return true;
        }
        return false;
    }

    // Creates a fresh progress popup and starts a full sync. The popup is not shown here but on
    // the listener's first code, and its cancel button cancels the sync and stops the timer.
    public final void startContactSync() {
        this.contactSyncing = true;
        this.syncPopup = new ProgressPopup(this.context, this.rootLayout);
        this.syncPopup.setupViews(R.string.popup_title_sync, R.string.popup_msg_sync);
        this.syncPopup.setProgress(0);
        this.syncPopup.setCallback(new ProgressPopup.ProgressCallback() {
            @Override
            public void onCancel() {
                Logger.warn(this, "contactSync onCancelClick()!!!");
                contactSyncing = false;
                ContactSyncManager.cancelSync(syncListener);
                stopContactSyncTimer();
            }
        });
        ContactSyncManager.startFullSync(false, this.syncListener);
    }

    // Copies the current crop and thumbnail into the cache files when both paths are non-empty.
    public final void copyProfileFiles() {
        if (this.thumbnailPath != null && this.thumbnailPath.length() > 0 && this.cropPath != null && this.cropPath.length() > 0) {
            FileUtils.copy(new File(this.cropPath), this.cacheCropFile);
            FileUtils.copy(new File(this.thumbnailPath), this.cacheThumbnailFile);
        }
    }

    // Stores the cache file paths in AppPropertiesTable and, when a contact profile exists,
    // decodes both cache files into its image and thumbnail bitmaps. It relies on copyProfileFiles
    // having filled those cache files first.
    public final void saveProfile() {
        copyProfileFiles();
        AppPropertiesTable sessionInfoDao = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
        sessionInfoDao.setImage(this.cacheCropFile.getPath());
        sessionInfoDao.setThumbnail(this.cacheThumbnailFile.getPath());
        if (Storage.getInstance().getEnv().getContactObject() != null) {
            Storage.getInstance().getEnv().getContactObject()
                    .setImageBitmap(BitmapFactory.decodeFile(this.cacheCropFile.getPath()));
            Storage.getInstance().getEnv().getContactObject()
                    .setThumbnailBitmap(BitmapFactory.decodeFile(this.cacheThumbnailFile.getPath()));
        }
    }

    // An empty list means every event was dismissed, and eventAnimating is reset so other code does not
    // wait on a popup.
    public final void showEventPopup() {
        ArrayList<HashMap<String, String>> list = new EventPopup(this.context).loadEvents(true);
        if (list.size() == 0) {
            Logger.debug(this, "devlog 다시보지 않기 이벤트", new Object[0]);
            EventPopup.eventAnimating = false;
            return;
        }
        // The flag is set before the dialog is shown and cleared only when the dialog is
        // dismissed.
        EventPopup.eventAnimating = true;
        Logger.debug(this, "devlog startEvent()", new Object[0]);
        DialogHelper.showEventDialog(this.context, this.rootLayout, list, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventPopup.eventAnimating = false;
            }
        });
    }

    // Returns whether the friends request was issued, not whether it succeeded. On a successful
    // response, contacts are reloaded asynchronously, and when that load reports code 3 the groups
    // are loaded; both steps only log their final counts.
    public final boolean requestAddressDownload() {
        return ServerRequests.requestFriends(false, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR ehttp_error, String str) {
                if (ehttp_error.SUCCEEDED()) {
                    ContactSyncManager.loadContactsAsync(new ContactSyncManager.ProgressListener() {
                        @Override
                        public void onProgress(int i, int i2, int i3) {
                            if (i == 3) {
                                Logger.error(this,
                                        "total contacts count : " + Storage
                                                .getInstance().getContactObjectContainer()
                                                .count());
                                GroupManager.loadGroups(new GroupManager.StatusListener() {
                                    @Override
                                    public void onStatus(int i, int i2, int i3) {
                                        if (i == 3) {
                                            Logger.error(this,
                                                    "total group count : "
                                                            + Storage.getInstance()
                                                            .getGroupObjectContainer()
                                                            .count());
                                        }
                                    }

                                    @Override
                                    public void onComplete(Object obj) {
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    // Slides the billing sheet down, and does nothing when billing selection is not allowed.
    public void hideBillingPopup() {
        Log.d(this.logTag, "hideBillingPopup E");
        if (!CallPermissionChecker.isBillingTypeSelectable(this.context)) {
            return;
        }
        animateBottomVisibility(getBottomBackgroundLayout(), this.billingLayout,
                R.animator.layout_move_bottom, false);
    }

    // Creates the minimum-importance channel that setBadgeOreo posts to, with badges enabled, no
    // sound and vibration turned on with a pattern of zero-length steps. Returns the system
    // NotificationManager, or null below Android O where channels do not exist.
    public final NotificationManager createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel notificationChannel = new NotificationChannel("my_channel_01",
                this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setDescription(this.context.getString(R.string.gcm_title));
        notificationChannel.setLightColor(-16711681);
        notificationChannel.canShowBadge();
        notificationChannel.setShowBadge(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setSound(null, null);
        notificationChannel.setVibrationPattern(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L});
        NotificationManager notificationManager = (NotificationManager) this.context
                .getSystemService("notification");
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationManager;
    }

    // Hides the version text if the layout has it. A missing view or wrong type is caught and
    // printed.
    public final void hideVersionView() {
        try {
            ((TextView) findViewById(R.id.tvVersion)).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Always sends the launcher badge broadcast, and on Android O and above also posts the badge
    // notification.
    public void updateBadge(int count) {
        Logger.debug(this, "updateBadge() count=[%d]", Integer.valueOf(count));
        setBadge(getContext(), count);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setBadgeOreo(count);
        }
    }

    // Only when the contacts pass validateReserveContacts are the action sheet and its background
    // removed from rootLayout and the reservation SMS page pushed. The method returns true in
    // every case.
    public final boolean showReserveCallLayout(RoomObject roomObject, ArrayList<ContactObject> arrayList, boolean z) {
        if (CallPermissionChecker.validateReserveContacts(context, arrayList)) {
            this.rootLayout.removeView(bottomBackgroundLayout);
            this.rootLayout.removeView(bottomLayout);
            rootLayout.pushLayout(new InviteSmsUI(rootLayout, this, arrayList, z, false, roomObject,
                    R.string.call_reserve), true);
        }
        return true;
    }

    // Writes a square copy of the given drawable, sized by crop_thumbnail_size, to
    // thumbnail_default.jpg and returns that file.
    public final File makeDefaultThumbnail(int i) {
        Bitmap bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(i)).getBitmap();
        int size = (int) getResources().getDimension(R.dimen.crop_thumbnail_size);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        File file = new File(AppPaths.imageDir, "thumbnail_default.jpg");
        saveBitmap(scaledBitmap, file.getPath());
        return file;
    }

    // Posted to the handler because it is called from the room lookup's HTTP callback. It retries
    // the lookup with the entered password; here HTTP_UNAUTHORIZED shows a wrong-password toast
    // instead of prompting again.
    public final void showOpenListenPasswordPopup(final String roomNo, final String mdn) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GroupNameDialog historyPopup = new GroupNameDialog(context, MainUI.this);
                historyPopup.setup(R.string.popup_title_open_listen_room_pwd, null,
                        getResources().getString(R.string.popup_msg_open_listen_room_pwd),
                        R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);
                historyPopup.showOpenListenRoom(roomNo);
                historyPopup.setInputType(2);
                historyPopup.setListener(new GroupNameDialog.GroupNameDialogListener() {
                    @Override
                    public void onSubmit(String password) {
                        LssGroupCallAccessor.getOpenListenInfo(Integer.valueOf(roomNo).intValue(), mdn, "",
                                password, new TI2HTTPRequestVerifier.IHttpResponseExpansion() {
                                    @Override
                                    public void onResult(TI2HTTP.EHTTP_ERROR ehttp_error, Object obj) {
                                        Logger.debug(this, "onResult() error=[%s] data=[%s]", ehttp_error, obj);
                                        RoomObject roomObject = (RoomObject) obj;
                                        if (ehttp_error.SUCCEEDED()) {
                                            startOpenListen(context, roomObject.getStreamUrl());
                                        } else if (ehttp_error == TI2HTTP.EHTTP_ERROR.HTTP_NOT_FOUND) {
                                            ToastUtil.show(context, getResources()
                                                    .getString(R.string.open_listen_info_closed_room));
                                        } else if (ehttp_error == TI2HTTP.EHTTP_ERROR.HTTP_UNAUTHORIZED) {
                                            ToastUtil.show(context, getResources()
                                                    .getString(R.string.open_listen_password_error));
                                        } else {
                                            ToastUtil.show(context, ehttp_error.toString());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                historyPopup.showAtAnchor();
            }
        });
    }

    // Shows a cancel and confirm dialog with the given message; the listener receives the button
    // presses.
    public void showDeleteConfirmPopup(String title, String message, PopupNormalDialog.PopupButtonListener listener) {
        PopupNormalDialog dialog = new PopupNormalDialog(context, rootLayout);
        dialog.setContent(null, message, R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(listener);
        dialog.showAtAnchor();
    }

    // Renames a favorite group. The input is trimmed first, and a name that already exists is
    // refused with a toast. A false return from editGroupName means the request was not sent and
    // shows a network error. Status 200 resets history names and confirms the new name, and any
    // other status shows a failure toast.
    public final void showGroupNamePopup(final GroupObject groupObject) {
        GroupNameDialog historyPopup = new GroupNameDialog(context, this);
        historyPopup.setup(R.string.group_call_option_group_name_modify, null,
                getResources().getString(R.string.group_call_hint_group_name),
                R.drawable.button_text_cancel, R.drawable.button_text_check, true, 6);
        historyPopup.setListener(new GroupNameDialog.GroupNameDialogListener() {
            @Override
            public void onSubmit(String input) {
                final String groupName = GroupManager.trimGroupName(input);
                if (GroupManager.existsGroupName(groupName)) {
                    String message = String.format(getResources()
                            .getString(R.string.group_call_exist_group_name), groupName);
                    ToastUtil.show(context, message);
                    return;
                }
                if (!GroupManager.editGroupName(groupObject.getGroupId(), groupName, groupObject.getList(),
                        new GroupManager.StatusListener() {
                            @Override
                            public void onStatus(int i, int i2, int i3) {
                                if (i == 200) {
                                    HistoryManager.resetHistoryName();
                                    ToastUtil.show(context, String.format(getResources()
                                            .getString(R.string.popup_msg_modify_roomname), groupName));
                                } else {
                                    ToastUtil.show(context, getResources()
                                            .getString(R.string.popup_msg_modify_roomname_failed));
                                }
                            }

                            @Override
                            public void onComplete(Object obj) {
                            }
                        })) {
                    DialogHelper.showNetworkError(context, (View) rootLayout, (DialogHelper.DialogCallback) null);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        historyPopup.setEditText(groupObject.getName());
        historyPopup.showAtAnchor();
    }

    // Sets the contextual menu and its overlay to a View visibility constant, 0 or 8, after the
    // given delay. When showing, the edit entry is enabled only if the current page has items.
    // That page is read as MainPagerFavoriteUI, or otherwise as MainPagerHistoryUI. For example,
    // an empty favorites page disables edit.
    public void setContextualMenuVisible(final int visibility, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contextualMenu.setVisibility(visibility);
                blankView.setVisibility(visibility);
                if (visibility == 0) {
                    int currentItem = tabAdapter.getViewPager().getCurrentItem();
                    BaseLayout page = tabAdapter.getPages()[currentItem];
                    boolean hasItems = (page instanceof MainPagerFavoriteUI
                            ? ((MainPagerFavoriteUI) page).getAdapter().getItemCount()
                            : ((MainPagerHistoryUI) page).getAdapter().getDataCount()) > 0;
                    menuEditText.setEnabled(hasItems);
                }
            }
        }, delay);
    }

    // A negative total means recount: the sizes of all unsighted timeline lists are summed, so
    // lists of 3 and 2 items give a badge of 5. The guard flag drops calls while a count is
    // queued, and the runnable clears it after updating the badge.
    public final void showHistoryNotiCount(final int total) {
        if (badgeCounting) {
            Logger.debug(this, "now.. counting badge", new Object[0]);
            return;
        }
        badgeCounting = true;
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(this, "total=[%d]", Integer.valueOf(total));
                    int count = total;
                    if (count < 0) {
                        Storage.HistoryObjectContainer.UnsightTimelineSet unsightTimelineListSet = Storage
                                .getInstance().getHistoryObjectContainer()
                                .getUnsightTimelineListSet();
                        count = 0;
                        for (int i = 0; i < unsightTimelineListSet.getList().size(); i++) {
                            count += ((Storage.HistoryObjectContainer.UnsightTimeline) unsightTimelineListSet.get(i))
                                    .getList().size();
                        }
                    }
                    updateBadge(count);
                    badgeCounting = false;
                    Logger.debug(this, "devlog HISTORY_NOTI MainUI showHistoryNotiCount() badgeCount [%d]",
                            Integer.valueOf(count));
                }
            });
        }
    }

    // Waits 250 ms before opening the reservation screen, which leaves time for sheets and menus
    // hidden just before to animate away.
    public final void reserveCall(final RoomObject roomObject, final ArrayList<ContactObject> arrayList, final boolean z) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showReserveCallLayout(roomObject, arrayList, z);
            }
        }, 250L);
    }

    // Sets the root layout's show and hide animations for a page that slides up from the bottom,
    // then pushes the contact picker in the given mode 250 ms later.
    public final void showContextualMenu(final int mode) {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.setLayoutAnimation(R.animator.layout_show_from_bottom_middle,
                        R.animator.layout_resume, R.animator.layout_hide,
                        R.animator.layout_move_bottom_hide_middle);
                rootLayout.pushLayout(new GroupCallContactLayout(rootLayout, MainUI.this, null, false, mode), true);
            }
        }, 250L);
    }

    public void showConfirmPopup(String title, String message, PopupNormalDialog.PopupButtonListener listener) {
        PopupNormalDialog dialog = new PopupNormalDialog(context, rootLayout);
        dialog.setContent(null, message, R.drawable.button_text_cancel, R.drawable.button_text_check);
        dialog.setListener(listener);
        dialog.showAtAnchor();
    }

    // Stores the billing choice, updates the drawer label and confirms the new mode in a toast.
    public final void setBillingIndividual(boolean individual) {
        PrefStore.putBoolean(context, "skt_billing_type_individual", individual);
        updateBillingTypeText();
        int textRes = individual ? R.string.billing_info_individual : R.string.billing_info_consolidated;
        ToastUtil.show(context, textRes);
    }

    // Shows or hides the hint toast over the group-call tab. It needs tabAdapter, a page at index
    // 1 that is a MainPagerFavoriteUI, and the toast view. It hides the toast in edit mode or when
    // the favorites no-data view is not showing. A new click listener replaces the old one each
    // call, and a tap hides the toast and sets pressedToast for three seconds.
    public void showGroupCallToast(boolean isShow, int delay) {
        if (tabAdapter == null) {
            return;
        }
        Logger.debug(this, "showGroupCallToast() isShow=[%b], delay=[%d]", Boolean.valueOf(isShow),
                Integer.valueOf(delay));
        BaseLayout page = tabAdapter.getPages()[1];
        if (page == null) {
            return;
        }
        final FrameLayout toastLayout = (FrameLayout) findViewById(R.id.ID_MAIN_TAB_TOAST);
        if (toastLayout == null) {
            return;
        }
        if (editingMode) {
            toastLayout.setVisibility(View.GONE);
            return;
        }
        MainPagerFavoriteUI pagerUI = (MainPagerFavoriteUI) page;
        if (!pagerUI.noDataView.isShown()) {
            toastLayout.setVisibility(View.GONE);
            return;
        }
        toastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(this, "ID_MAIN_TAB_TOAST is gone", new Object[0]);
                pressedToast = true;
                toastLayout.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressedToast = false;
                    }
                }, 3000L);
                Logger.debug(this, "ID_MAIN_TAB_TOAST 1 isPressedToast=[%b]", Boolean.valueOf(pressedToast));
            }
        });
        if (!isShow) {
            pressedToast = false;
            toastLayout.setVisibility(View.GONE);
            Logger.debug(this, "ID_MAIN_TAB_TOAST 2 isPressedToast=[%b]", Boolean.valueOf(pressedToast));
            return;
        }
        final View toastView = ((LayoutInflater) this.context.getSystemService("layout_inflater"))
                .inflate(R.layout.group_call_toast, null);
        // With no favorites, the toast view is added and faded in after the delay, but only if the
        // pager is still on index 1 and the toast was not tapped meanwhile. With items, the toast
        // is hidden and emptied on the next handler pass.
        if (pagerUI.getAdapter().getItemCount() == 0) {
            final Animation fadeIn = AnimationUtils.loadAnimation(this.context, R.animator.fade_in);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentItem = tabAdapter.getViewPager().getCurrentItem();
                    Logger.debug(this, "current pager = [%d], ID_MAIN_TAB_TOAST isPressedToast=[%b]",
                            Integer.valueOf(currentItem), Boolean.valueOf(pressedToast));
                    if (pressedToast) {
                        pressedToast = false;
                        return;
                    }
                    toastLayout.addView(toastView);
                    if (currentItem == 1) {
                        toastLayout.setVisibility(View.VISIBLE);
                        toastView.startAnimation(fadeIn);
                    }
                }
            }, delay);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastLayout.setVisibility(View.GONE);
                    toastLayout.removeAllViews();
                }
            }, 0L);
        }
    }

    // Returns true at once and applies the images 200 ms later. If the thumbnail file cannot be
    // decoded nothing changes. When it is pixel-identical to the default thumbnail file, the title
    // button shows the my_profile_img drawable; otherwise it shows the rounded thumbnail. The
    // drawer's profile image always gets the rounded thumbnail.
    public final boolean setThumbnailView(final Bitmap bitmap, final Bitmap thumbnail) {
        Logger.debug(this, "setThumbnailView()", new Object[0]);
        profileThumbnailImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap defaultBitmap = BitmapFactory.decodeFile(defaultProfileFile.getPath());
                Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbnailFile.getPath());
                if (thumbBitmap == null) {
                    Logger.info(this, "thumbMyImg is null~~", new Object[0]);
                    return;
                }
                RoundedBitmapDrawable roundDrawable = new RoundedBitmapDrawable(thumbnail);
                if (defaultBitmap.sameAs(thumbBitmap)) {
                    Drawable drawable = getContext().getResources().getDrawable(R.drawable.my_profile_img);
                    drawerButton.setImageDrawable(drawable);
                } else {
                    drawerButton.setImageDrawable(roundDrawable);
                }
                profileThumbnailImage.setImageDrawable(roundDrawable);
            }
        }, 200L);
        return true;
    }

    // Replaces any existing file with a JPEG at quality 100. Errors are printed and swallowed, so
    // callers cannot tell whether the write succeeded.
    public final void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scales done over total to the popup's maximum and never returns less than the timer value.
    // With total 200, done 50 and a maximum of 1000, the scaled value is 250; if the timer has
    // already reached 300, 300 is returned.
    public double computeSyncProgress(int total, int current) {
        double d = current;
        double d2 = total;
        double progressMax = syncPopup.getProgressMax();
        double d4 = d / d2 * progressMax;
        int syncProgress = this.syncProgress;
        return syncProgress > d4 ? syncProgress : d4;
    }

    // Returns the class name of the first launcher activity that belongs to this package, or null
    // when none matches or the query fails.
    public String getLauncherActivityName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                if (resolveInfo.activityInfo.applicationInfo.packageName
                        .equalsIgnoreCase(context.getPackageName())) {
                    return resolveInfo.activityInfo.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Sends the BADGE_COUNT_UPDATE broadcast that some launchers read, naming this package and its
    // launcher activity. It sends nothing when no launcher activity is found.
    public void setBadge(Context context, int i) {
        String launcherActivityName = getLauncherActivityName(context);
        if (launcherActivityName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", i);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherActivityName);
        context.sendBroadcast(intent);
        Logger.debug(this, "setBadge() count=[%d]", Integer.valueOf(i));
    }

    // Profile-image flow. 4558 is the gallery pick and 4557 the camera capture, and both lead to a
    // crop with 4559. The crop result and 4560, a built-in image, are saved and uploaded. Any
    // result code other than RESULT_OK is ignored.
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            // Any non-OK result for the profile image request codes hides the loading view shown
            // by showProfileImagePopup.
            if (requestCode >= 4557 && requestCode <= 4560) {
                hideLoading();
            }
            return;
        }
        if (requestCode == 4558) {
            if (intent == null) {
                return;
            }
            // Picked images whose URI host contains "com" are refused with a profile error toast
            // instead of being cropped.
            if (intent.getData().getHost() != null && intent.getData().getHost().contains("com")) {
                ToastUtil.show(context, R.string.error_profile_set);
                return;
            }
            // The crop activity reads the picked URI and writes its result to cropFile, then
            // reports back with request code 4559.
            Intent cropIntent = IntentFactory.createCropIntent(context, imageFile, cropFile, intent.getData());
            main.startActivityForResult(cropIntent, 4559);
        } else if (requestCode == 4559) {
            // The crop result is read back from cropFile, so this depends on the crop activity
            // having written that file.
            onThumbnailLoaded(BitmapFactory.decodeFile(cropFile.getPath()), DefaultImages.profileImages[0]);
            uploadThumbnail();
        } else if (requestCode == 4557) {
            Intent cropIntent = IntentFactory.createCropIntent(context, imageFile, cropFile, null);
            main.startActivityForResult(cropIntent, 4559);
        } else if (requestCode == 4560) {
            if (intent == null) {
                return;
            }
            // The built-in image arrives as a drawable resource id in the default_drawable_key
            // extra.
            int i3 = intent.getExtras().getInt("default_drawable_key");
            onThumbnailLoaded(((BitmapDrawable) getResources().getDrawable(i3)).getBitmap(),
                    DefaultImages.profileImages[0]);
            uploadThumbnail();
        }
        // Only OK results reach the base handler, because non-OK results return above.
        super.handleActivityResult(requestCode, resultCode, intent);
    }

    // Does nothing when the bitmap is null or thumbnailFile is not set yet, leaving hasThumbnail
    // unchanged. Otherwise it saves the full bitmap to cropFile and an unfiltered square copy
    // sized by crop_thumbnail_size to thumbnailFile, then updates the views. The drawable id is
    // only used for the fallback.
    public void onThumbnailLoaded(Object obj, int i) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null && this.thumbnailFile != null) {
            hasThumbnail = true;
            int size = (int) getResources().getDimension(R.dimen.crop_thumbnail_size);
            Bitmap createScaledBitmap = Bitmap
                    .createScaledBitmap(bitmap, size, size, false);
            saveBitmap(bitmap, cropFile.getPath());
            saveBitmap(createScaledBitmap, thumbnailFile.getPath());
            if (createScaledBitmap != null && bitmap != null) {
                if (!setThumbnailView(bitmap, createScaledBitmap)) {
                    setThumbnailDefault(i);
                }
            } else {
                setThumbnailDefault(i);
            }
        }
    }

    // After 100 ms, and only when the storage runtime exists, it sets the launcher layout to a
    // calling view for the runtime's current room and starts LauncherService.
    public final void startOpenListen(final Context context, String streamUrl) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                if (runtime == null) {
                    return;
                }
                runtime.setLauncherLayout(new GroupCallCallingView(runtime.inflateRootLayout(), runtime.getRoom(),
                        false, false));
                LauncherService.start((Context) context, "");
            }
        }, 100L);
    }

    public void refreshView() {
    }
}
