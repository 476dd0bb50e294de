/*
 * Runs the app's launch screen: it plays a loading animation, gets the runtime permissions, and
 * then either sends a new user to signup or authenticates a joined user with the server before
 * opening the main screen. Control starts in onCreate and goes through checkPermissionSet to
 * PermissionActivity or to startPermission, whose one-at-a-time requests come back through
 * onRequestPermissionsResult and onActivityResult until startIntro runs. startIntro checks phone
 * number, network and join state; authProc sends the auth request, and handleAuthResult turns its
 * answer into an update prompt, an error popup that may wipe local data, or proceedToMain.
 * proceedToMain opens the main screen and starts two chains of background loads (contact sync,
 * friends, contacts, groups; history, push) that set APP flags as each stage ends. The stages
 * share the main-thread handler, saved preference flags and the static contactMaps, which
 * prepareContacts fills during signup and startSyncContacts later uploads.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.scs.json.JSConfig;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdbrixHelper;
import unnamed.AppInitializer;
import unnamed.AppPaths;
import unnamed.AppPropertiesTable;
import unnamed.AppProtector;
import unnamed.CashslideRegistrar;
import unnamed.ContactSyncManager;
import unnamed.DialogHelper;
import unnamed.FileUtils;
import unnamed.GroupManager;
import unnamed.HistoryManager;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.NoticeManager;
import unnamed.NotificationHelper;
import unnamed.PermissionManager;
import unnamed.PermissionLossPopup;
import unnamed.PhoneInfo;
import unnamed.PopupNormalDialog;
import unnamed.PrefStore;
import unnamed.ServerRequests;
import unnamed.TimeUtils;

/**
 * The activity finishes itself right after starting the main screen or signup, and when most error
 * dialogs close; it stays alive while PermissionActivity is open so that it can receive that
 * screen's result.
 */
public class IntroActivity extends AppCompatActivity {

	/**
	 * Bound to the main looper, so each step posted through it runs on the UI thread whatever
	 * thread posts it; the delays in this class go through it except the two Timer-scheduled
	 * registrations.
	 */
	private Handler handler;
	/**
	 * Static, so it outlives this instance for the life of the process: on pre-M devices without
	 * the saved flag, the first delayed check shows the notice popup and sets it, and a later pass
	 * in the same process skips the popup and calls startIntro.
	 */
	public static boolean isPermissionShow;

	/**
	 * Set by the popup's confirm action; the delayed dismiss handler reads it so that a confirm
	 * followed by a dismissal calls startIntro once, not twice.
	 */
	public boolean popupButtonClicked = false;
	/**
	 * Root of the layout, passed as the anchor to the popups and dialogs shown from this activity.
	 */
	private RelativeLayout mainLayout;
	public ImageView loadingView;

	/**
	 * Stopwatch shared by authProc and friendsProc; each call to markStart resets it, and authProc
	 * logs the seconds elapsed when its response arrives.
	 */
	private final TimeUtils timeUtils = new TimeUtils();

	/**
	 * Contact list for the first sync: prepareContacts fills it from an asynchronous callback, and
	 * startSyncContacts uploads it only when it is non-null and non-empty, otherwise treating the
	 * device as having nothing to send.
	 */
	public static ArrayList<HashMap<String, String>> contactMaps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler(Looper.getMainLooper());
		Logger.debug(this, "onCreate");

		Storage.getInstance().setIntroFlag(true);

		setContentView(R.layout.activity_intro);

		mainLayout = (RelativeLayout)findViewById(R.id.intro_main);

		// The animation is started before the permission flow, whose steps wait on delays, so the
		// frame loop runs during those waits.
		startLoadingAnimation(this);

		checkPermissionSet();
	}

	public void startLoadingAnimation(Activity activity) {
		loadingView = (ImageView)findViewById(R.id.iv_frame_loading);
		// The layout must give this view an AnimationDrawable background or the cast throws;
		// starting it from a post on the view defers the start until the view is attached, since
		// an AnimationDrawable started directly in onCreate may not play.
		AnimationDrawable frameAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingView.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});
	}

	/**
	 * Picks the first step from the saved set_permission flag and the OS level. On M and later, a
	 * set flag goes to the runtime requests after 1.5 s, and an unset one opens PermissionActivity
	 * with code 1000, whose OK result is handled in onActivityResult. Below M permissions are
	 * granted at install, so only a one-time notice popup comes before startIntro.
	 */
	private void checkPermissionSet() {
		boolean pSet = PrefStore.getBoolean(this.getApplicationContext(), "set_permission", false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(pSet) {
				startPermission(1500,"onCreate()");
			}
			else {
				startActivityDelayed(true, PermissionActivity.class, 1000);
			}
		}
		else
		{
			if(pSet)
			{
				Logger.debug(this, "dev 6.0 미만 단말에서 이미 팝업을 한번 보여줬음");
				startIntro("IntroActivity.onCreate().이미 팝업 보여줬음");
			}
			else
			{
				// Without the saved flag the decision waits 1.5 s; since set_permission is stored
				// only when the popup is confirmed, a dismissal leaves it false and the popup is
				// offered again on the next process start.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.debug(this, "dev isPermissionShow = [%b]", isPermissionShow);
						if (isPermissionShow) {
							startIntro("IntroActivity.onCreate().handler");
						} else {
							showPermissionPopup(R.string.popup_title_permission);
							isPermissionShow = true;
						}
					}
				}, 1500);
			}
		}
	}

	/**
	 * Shows the notice popup over mainLayout with cancel and check buttons. Confirm stores
	 * set_permission so later launches skip the popup, and both confirm and dismissal end in
	 * startIntro, so the launch goes on either way.
	 */
	private void showPermissionPopup(int msgId){
		Logger.debug(this, "dev showPermissionPopupLOS()");
		final PermissionLossPopup popup = new PermissionLossPopup(getApplicationContext(), mainLayout);
		popup.showMessageResource(msgId, 1, R.drawable.button_text_cancel, R.drawable.button_text_check);
		popup.setListener(new PermissionLossPopup.ActionListener() {
			@Override
			public void onAction() {
				Logger.debug(this, "dev onPositiveClick()");
				popupButtonClicked = true;
				PrefStore.putBoolean(getApplicationContext(), "set_permission", true);
				startIntro("IntroActivity.showPermissionPopupLOS() onPositiveClick()");
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The check waits 400 ms on the handler so that popupButtonClicked already holds
				// the confirm state when read; if confirm was pressed, startIntro has already run
				// from onAction and must not run again.
				IntroActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.debug(this, "dev setOnDismissListener() isPopupButtonClick [%b]", popupButtonClicked);
						if (popupButtonClicked) {
							return;
						} else {
							startIntro("IntroActivity.showPermissionPopupLOS() onDismiss");
						}
					}
				}, 400);
			}
		});

		popup.showAtAnchor();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(this, "onResume");

        // Analytics resume and pause are paired with the activity lifecycle; each runs on its own
        // new thread and only while a network is connected.
        startAdbrixThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(this, "onPause");

        stopAdbrixThread();
    }

	@Override
	public void onDestroy() {
		Logger.debug(this, "onDestroy");
		// Empties the permission queue that startPermission builds, before super is called.
		PermissionManager.clear2();
		super.onDestroy();
	}

	@Override
    public void finish() {
        super.finish();
        Logger.debug(this, "finish()");
    }

    /**
     * Reached from several paths (permission results, the settings return, the pre-M popup), so
     * from only labels the caller in the log. Each run calls startApp2 and both registrations
     * before the posted checks.
     */
    private void startIntro(String from){
		Logger.debug(this, "dev startIntro() [%s] APP=[%s]", from, APP.getInstance());

		APP.getInstance().startApp2();

		registerCashslide();
		registerAdbrix();

		// Posted with no delay, so the checks run on the UI thread after the current callback
		// returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// 반드시 전화번호가 있어야 한다.
				if(PhoneInfo.getPhoneNumber(IntroActivity.this.getApplicationContext()) == null) {
					// Without a phone number the launch cannot go on: closing the error dialog
					// finishes the activity, and the return skips the network and join checks.
					DialogHelper.showError(IntroActivity.this,
							IntroActivity.this.getResources().getString(R.string.error_phoneno_noexist),
							IntroActivity.this.mainLayout, new DialogHelper.DialogCallback() {
								@Override
								public void onClose() {
									IntroActivity.this.finish();
								}
							});
					return;
				}

				// A .nomedia file tells the media scanner to skip this folder; it is written empty
				// only when missing, so an existing file is left as it is.
				String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TgroupOn/.nomedia";
				if (!FileUtils.exists(file))
					FileUtils.writeText(file, "");

				new AppProtector(IntroActivity.this);

				// No network ends the launch here: closing the dialog finishes the activity, and
				// neither auth nor signup is started.
				if (!NetworkChecker.isNetworkConnected(IntroActivity.this)) {
					DialogHelper.showNetworkError(IntroActivity.this, mainLayout, new DialogHelper.DialogCallback() {
						@Override
						public void onClose() {
							IntroActivity.this.finish();
						}
					});
				} else {
					AppPropertiesTable appprops = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
					// Joined users are initialised and authenticated; others go to signup, started
					// with code -1 so this activity finishes, while prepareContacts begins loading
					// contacts in the background for the first sync.
					if (appprops.isJoined()) {
						AppInitializer pl = AppInitializer.getInstance(IntroActivity.this);
						pl.init();

						IntroActivity.this.authProc();
					} else {
						startActivityDelayed(true, JoinActivity.class, -1);

						IntroActivity.prepareContacts();
					}
				}
			}
		}, 0);

	}

    /**
     * Starts cls after 2 s with the newbie extra and SINGLE_TOP. A negative requestCode makes
     * startActivityForResult act like startActivity, and this activity then finishes since no
     * result will come: JoinActivity with -1 replaces the intro, while PermissionActivity with
     * 1000 leaves it alive for onActivityResult.
     */
    private void startActivityDelayed(final boolean newbie, final Class<?> cls, final int requestCode) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(IntroActivity.this, cls);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("newbie", newbie);
				IntroActivity.this.startActivityForResult(intent, requestCode);
				IntroActivity.this.overridePendingTransition(R.animator.fade, R.animator.hold);

                if(requestCode < 0) {
                    IntroActivity.this.finish();
                }
			}
		}, 2000);
	}

	/**
	 * Codes 2, 3, 4, 5, 7, 8 and 11 re-check everything on M and later: all granted goes to
	 * startIntro, anything missing restarts the request cycle with no delay; below M they only
	 * reach super. Code 1000 comes from PermissionActivity: RESULT_OK starts the requests, and any
	 * other result returns and leaves the screen waiting.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(this, "dev onActivityResult() requestCode [%d] resultcode =[%d]", requestCode, resultCode);

		if( requestCode == 7		//전화받기 권한
				|| requestCode == 8	//전화걸기 권한
				|| requestCode == 2
                || requestCode == 4
                || requestCode == 5
				|| requestCode == 3
				|| requestCode == 11)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				if(PermissionManager.hasAllPermissions(this))
				{
					startIntro("IntroActivity.onActivityResult()");
				}
				else
				{
					startPermission(0,"onActivityResult()");
				}
			}
        }
		else if(requestCode == 1000) {
			if(resultCode == RESULT_OK)
				startPermission(0, "onActivityResult()");
			return;
		}

        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.debug(this, "dev onRequestPermissionsResult() requestCode [%d]", requestCode);

		// An empty permissions array, as the platform delivers for a cancelled request, only logs
		// and returns.
		if (permissions == null || permissions.length == 0) {
			Logger.debug(this, "permissions is null");
			return;
		}
		Logger.debug(this, "dev key=[%s], result=[%d]", permissions[0], grantResults[0]);

		// Codes not queued by startPermission are handed to super; only 3, 4, 5, 7, 8 and 11 are
		// handled here.
		if (requestCode != 3 && requestCode != 4 && requestCode != 5
				&& requestCode != 7 && requestCode != 8 && requestCode != 11) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// For the phone-state and call codes, a denial that the system would still explain goes
		// straight to checkPermission instead of asking for the next queued permission; the
		// rationale is checked for READ_PHONE_STATE whichever of the three codes arrived.
		if( requestCode == 7		//전화받기 권한
				|| requestCode == 8	// 전화걸기 권한
				|| requestCode == 3	) //디바이스 정보
        {
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				if (PermissionManager.shouldShowRationale(this, Manifest.permission.READ_PHONE_STATE))
				{
					checkPermission();
					return;
				}
			}
		}

        // Only a grant that leaves every queued permission held starts the intro. Otherwise
        // requestNextPermission is asked for the next queued one, and when it reports false
        // checkPermission decides; for example, READ_CONTACTS (4) granted with READ_PHONE_STATE
        // still missing leads to another request.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED && PermissionManager.hasAllPermissions(this))
        {
            startIntro("IntroActivity.onRequestPermissionsResult()");
        }
        else if( !PermissionManager.requestNextPermission(this))
        {
            checkPermission();
        }
	}

	/**
	 * Rebuilds the queue on every call: clear2 and init3 empty it, then each permission is added
	 * with the request code its result will carry back. READ_CALL_LOG (11) is added only on P and
	 * later when AppPaths.isEnabled(), and CALL_PHONE (8) and ANSWER_PHONE_CALLS (7) only on O and
	 * later, the API level that introduced ANSWER_PHONE_CALLS. checkPermissionSet passes a delay
	 * of 1500; result callbacks pass 0.
	 */
	private void startPermission(int delay, final String from){
		Logger.debug(this, "dev startPermission() [%s]", from);
		PermissionManager.clear2();
		PermissionManager.init3();

		PermissionManager.addPermission(Manifest.permission.READ_CONTACTS,				4);
		PermissionManager.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,		5);
		PermissionManager.addPermission(Manifest.permission.READ_PHONE_STATE,			3);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (AppPaths.isEnabled()) {
				PermissionManager.addPermission(Manifest.permission.READ_CALL_LOG, 11);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
			PermissionManager.addPermission(Manifest.permission.CALL_PHONE,				8);
			PermissionManager.addPermission(Manifest.permission.ANSWER_PHONE_CALLS,		7);
		}

		// If all are held the intro starts at once; otherwise the first request is issued after
		// delay, and if requestNextPermission reports false, checkPermission runs 200 ms later.
		if(!PermissionManager.hasAllPermissions(this))
		{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!PermissionManager.requestNextPermission(IntroActivity.this)) {
						IntroActivity.this.handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								IntroActivity.this.checkPermission();
							}
						}, 200);
					}
				}
			}, delay);
		}
		else
		{
			startIntro("IntroActivity.startPermission()");
		}
	}
    /**
     * Each resume starts a new thread for the analytics call, only with a network connected; the
     * catch covers the network check and the thread start, not exceptions thrown inside run, which
     * happen on the new thread.
     */
    private void startAdbrixThread(){
		try {

			if(NetworkChecker.isNetworkConnected(this))
			{
				Thread adbrixThread = new Thread(new Runnable() {
					public void run() {
						AdbrixHelper.onResume(IntroActivity.this);
					}
				});
				adbrixThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    /**
     * Mirror of startAdbrixThread for onPause: with no network at pause time no pause call is
     * made, even if a resume call was made earlier.
     */
    private void stopAdbrixThread(){
		try {
			if(NetworkChecker.isNetworkConnected(this))
			{
				Thread adbrixThread = new Thread(new Runnable() {
					public void run() {
						AdbrixHelper.onPause();
					}
				});
				adbrixThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    /**
     * A new Timer runs the registration on its own background thread after 10 ms, only with a
     * network connected; startIntro calls this on each run, with no stored flag as
     * registerCashslide has.
     */
    private void registerAdbrix(){
		try {
			if(NetworkChecker.isNetworkConnected(this)) {
				Timer mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info("registerAdbrix... Invoking...");
						AdbrixHelper.register(IntroActivity.this);
					}
				}, 10);
			}

		} catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When PermissionManager.isNeverAskPermission reports true, the request cycle is rebuilt and
     * restarted at once; otherwise the app's settings screen is opened so the permissions can be
     * granted there.
     */
    private void checkPermission(){
		Logger.debug(this, "checkPermission()");

		if(PermissionManager.isNeverAskPermission(this))
		{
			startPermission(0, "showPermissionPopupMOS()");
		}
		else
		{
			PermissionManager.openAppSettings(this);
		}
    }

    private void authProc() {
		timeUtils.markStart();
		boolean result = ServerRequests.requestAuth(new TI2HTTPRequestVerifier.IHttpResponse() {
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
				Logger.debug("################################", "authProc (finish-proc) : "+timeUtils.elapsedSeconds());
				// 406 is handled before handleAuthResult: a body is shown as the server's message
				// on the UI thread, a null body stops silently, and neither case finishes the
				// activity.
				if(result == TI2HTTP.EHTTP_ERROR.HTTP_NOT_ACCEPTABLE)
				{
					if(response == null)
					{
						return;
					}
					IntroActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogHelper.showMessage(IntroActivity.this, response, mainLayout, null);
						}
					});
					return;
				}

				// True means handleAuthResult already started proceedToMain or the update prompt;
				// a reinstall also re-fetches groups, and the notice is shown either way.
				boolean check = IntroActivity.this.handleAuthResult(result, response);
				if(check) {
					AppPropertiesTable appprops = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
					if (appprops.isReInstall()) {
						IntroActivity.this.requestGroupsProc();
					}
					IntroActivity.this.showNotice();
				}
				else
				{
					// Any other false result, including a success whose body could not be parsed
					// as JSConfig, gets a connection-error popup whose check button finishes the
					// activity.
					if(result == TI2HTTP.EHTTP_ERROR.HTTP_FORBIDDEN)
					{
						// 에러 팝업은 handleAuthResult() 에서 이미 띄움
					}
					else
					{
						IntroActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PopupNormalDialog popup = new PopupNormalDialog(IntroActivity.this, IntroActivity.this.mainLayout);
								popup.setContent(null, IntroActivity.this.getResources().getString(R.string.popup_error_do_not_connection), -1, R.drawable.button_text_check);
								popup.setListener(new PopupNormalDialog.PopupButtonListener() {
									@Override
									public void onLeftClick() {
									}

									@Override
									public void onRightClick() {
										IntroActivity.this.finish();
									}
								});
								popup.showAtAnchor();
							}
						});

					}
				}
			}
		});
		// A false return means the request was not sent; the network error dialog is shown and its
		// close finishes the activity.
		if(!result)
		{
			DialogHelper.showNetworkError(IntroActivity.this ,mainLayout, new DialogHelper.DialogCallback() {
				@Override
				public void onClose() {
					IntroActivity.this.finish();
				}
			});
		}
    }
    /**
     * Called only for reinstalls after a successful auth; the group request is sent and its
     * response is not handled here.
     */
    private void requestGroupsProc() {
        ServerRequests.requestGroups(new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
            }
        });
    }
    /**
     * Second stage of the contact chain, reached after the first contact upload or when a later
     * sync reports a count of zero or less. Success goes on to startLoadContacts; a failed
     * response sets the APP enabled and tracking flags instead, and a request that was not sent
     * shows the network error and finishes.
     */
    private void friendsProc() {
		Logger.debug(this, "dev friendsProc()");
		timeUtils.markStart();
		boolean result = ServerRequests.requestFriends(false, new TI2HTTPRequestVerifier.IHttpResponse() {
			@Override
			public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
				if(result.SUCCEEDED())
				{
					Logger.debug(this, "dev friendsProc() result [%d]", result.getCode());
					startLoadContacts();
				}
				else
				{
					APP.setEnabled(true);
					APP.setTrackingEnabled(true);
				}
			}
		});
		if(!result)
		{
			DialogHelper.showNetworkError(IntroActivity.this ,mainLayout, new DialogHelper.DialogCallback() {
				@Override
				public void onClose() {
					IntroActivity.this.finish();
				}
			});
		}
    }

	// 연락처 로드가 끝나면 그룹을 불러온다
	private void startLoadContacts() {
		// Level 3 ends with setEnabledNotify and leads on to startLoadGroups; any other level sets
		// the enabled and tracking flags without loading groups, so groups load only after a
		// level-3 report.
		ContactSyncManager.loadContacts(new ContactSyncManager.ProgressListener() {
			@Override
			public void onProgress(int level, int count, int totalCount) {
				if (level != 3) {
					APP.setEnabled(true);
					APP.setTrackingEnabled(true);
				} else {
					APP.setEnabledNotify(true, false);
					startLoadGroups();
				}
			}
		});
	}

	// 동기화 처음 작업
	private void startSyncContacts() {
		// A missing sync status marks the first run. Prepared contacts are uploaded; success
		// stores the current time in milliseconds as the status and goes on to friendsProc, and
		// startLoadContacts starts right away without waiting for the upload. With contactMaps
		// null, for example because prepareContacts' callback has not arrived, the status is
		// stored and friendsProc runs with no upload.
		Logger.debug(this, "dev startSyncContacts()");
		final AppPropertiesTable appprops = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);
		if(!appprops.hasStatusSync()) // 처음시작이라면
		{
			if(contactMaps != null && contactMaps.size() > 0)
			{
				boolean result = ServerRequests.requestSyncContacts(contactMaps, new TI2HTTPRequestVerifier.IHttpResponse() {
					@Override
					public void onResult(TI2HTTP.EHTTP_ERROR result, String response) {
						Logger.debug(this, "dev reqSyncContacts() result [%d]", result.getCode());
						if (result.SUCCEEDED()) {
							appprops.setStatusSync(Long.toString(System.currentTimeMillis()));
							IntroActivity.this.friendsProc();
						}
						else {
							APP.setEnabled(true);
							APP.setTrackingEnabled(true);
						}
					}
				});

				if (!result) {
					DialogHelper.showNetworkError(IntroActivity.this, mainLayout, new DialogHelper.DialogCallback() {
						@Override
						public void onClose() {
							IntroActivity.this.finish();
						}
					});
				}

				startLoadContacts();
			}
			else {
				appprops.setStatusSync(Long.toString(System.currentTimeMillis()));
				IntroActivity.this.friendsProc();
			}
		}
		else
		{
			// Later runs do an incremental sync: levels 1 and 2 are ignored, levels 3 to 7 go to
			// friendsProc only when count is zero or less, and any other level sets the enabled
			// and tracking flags.
			ContactSyncManager.syncContacts(new ContactSyncManager.ProgressListener() {
				@Override
				public void onProgress(int level, int count, int totalCount) {
					switch(level) {
						case 1:
						case 2:
							break;
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							if (count <= 0) {
								IntroActivity.this.friendsProc();
							}
							break;
						default:
							APP.setEnabled(true);
							APP.setTrackingEnabled(true);
							break;
					}
				}
			});
		}
	}

    private void startLoadGroups() {
		Logger.debug(this, "dev startLoadGroups()");
		// Level 3 ends with setTrackingEnabledNotify(true, false); any other level sets the
		// tracking flag without the notify variant.
		GroupManager.loadGroups(new GroupManager.StatusListener() {

			@Override
			public void onStatus(int level, int index, int max) {
				if( level == 3) {
					Logger.debug(this, "dev startLoadGroups() end");
					APP.setTrackingEnabledNotify(true, false);
				}
				else {
					APP.setTrackingEnabled(true);
				}
			}

			@Override
			public void onComplete(Object arg) {
			}
		});
	}

	private void startLoadHistory() {
		Logger.debug(this, "dev startLoadHistory()");
		// Every progress report, whatever its level, calls startLoadPush, so push objects are
		// loaded after each history report rather than only after level 3.
		HistoryManager.loadHistory(new HistoryManager.ProgressListener() {
			@Override
			public void onProgress(int level, int earnedCount, int totalCount){
				if(level == 3) {
					APP.setHistoryLoadedNotify(true, false);
				}
				else {
					APP.setHistoryLoaded(true);
				}

				startLoadPush();
			}
		});
	}

	private void startLoadPush() {
		Logger.debug(this, "dev startLoadPush()");
		// Last stage of the history chain; its listener only logs the end at level 3.
		HistoryManager.loadPushObjects(new HistoryManager.ProgressListener() {

			@Override
			public void onProgress(int i, int i1, int i2) {
				if( i == 3) {
					Logger.debug(this, "dev startLoadPush() end");
				}
			}
		});
	}

	private void startMain() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(IntroActivity.this, MAIN.class);
				Intent temp_intent = getIntent();
				if (temp_intent != null) {
					// Extras are forwarded only when run_type is exactly external; for example,
					// run_type external with phone_nums passes both to MAIN, while a launch with
					// run_type widget forwards nothing.
					if (temp_intent.hasExtra("run_type") && temp_intent.getStringExtra("run_type").equals("external")) {
						if (temp_intent.hasExtra("return_path"))
							i.putExtra("return_path", temp_intent.getStringExtra("return_path"));
						if (temp_intent.hasExtra("phone_nums"))
							i.putExtra("phone_nums", temp_intent.getStringExtra("phone_nums"));
						if (temp_intent.hasExtra("call_type"))
							i.putExtra("call_type", temp_intent.getStringExtra("call_type"));
						if (temp_intent.hasExtra("view_type"))
							i.putExtra("view_type", temp_intent.getStringExtra("view_type"));
						if (temp_intent.hasExtra("run_type"))
							i.putExtra("run_type", temp_intent.getStringExtra("run_type"));
					}
				}
				// A launch without run_type is labelled internal; one whose run_type is present
				// but not external gets no run_type at all on the main intent.
				if (!temp_intent.hasExtra("run_type"))
					i.putExtra("run_type", "internal");

				final Intent finalIntent = i;

				// Finishing right after startActivity with the intro transition removes this
				// screen, so going back from the main screen does not return here.
				handler.postDelayed(new Runnable() {
					public void run() {
						IntroActivity.this.startActivity(finalIntent);
						IntroActivity.this.overridePendingTransition(R.animator.fade_intro, R.animator.hold_intro);
						IntroActivity.this.finish();
					}
				}, 0);
			}
		});
	}

	/**
	 * startMain only queues the launch on the UI thread, so the contact sync and history loads
	 * start right after the launch is queued, not after it happens.
	 */
	private void proceedToMain()
	{
		startMain();

		startSyncContacts();
		startLoadHistory();
	}

	/**
	 * Shows the auth error on the UI thread. Closing it after 403 or 404 resets local state:
	 * databases closed, preferences cleared, cached, cropped and thumbnail images removed,
	 * notifications 1, 3 and 2 cancelled, and signup started with code -1 so this activity
	 * finishes. Any other code just finishes.
	 */
	private void showAuthErrorPopup(final int errorcode){
		IntroActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Resources res = getResources();
				String msg1 = String.format(res.getString(R.string.popup_error_groupcall_auth));
				DialogHelper.showError(IntroActivity.this, msg1, mainLayout, new DialogHelper.DialogCallback() {
					@Override
					public void onClose() {

						if( errorcode == TI2HTTP.EHTTP_ERROR.HTTP_FORBIDDEN.getCode()
								|| errorcode == TI2HTTP.EHTTP_ERROR.HTTP_NOT_FOUND.getCode()) {

							// 로컬 데이터를 지우고 가입 화면으로 이동한다.
							SQLiteSet.closeAll();
							PrefStore.clear(IntroActivity.this);
							// Glide clears its disk cache only off the UI thread.
							new Thread(new Runnable() {
								public void run() {
									ImageLoader.clearImageCache( IntroActivity.this );
								}
							}).start();
							FileUtils.delete(AppPaths.imageDir + "crop.jpg");
							FileUtils.delete(AppPaths.imageDir + "thumbnail.jpg");
							FileUtils.delete(AppPaths.cacheDir + "crop.jpg");
							FileUtils.delete(AppPaths.cacheDir + "thumbnail.jpg");
							NotificationHelper.cancelNotification(IntroActivity.this, 1);
							NotificationHelper.cancelNotification(IntroActivity.this, 3);
							NotificationHelper.cancelNotification(IntroActivity.this, 2);

							startActivityDelayed(true, JoinActivity.class, -1);
						}
						else {
							IntroActivity.this.finish();
						}
					}
				});
			}
		});
	}

	/**
	 * Returns true once the auth response is parsed and a next step is set up, whether
	 * proceedToMain or the update prompt; returns false for a parse failure and for every error
	 * code.
	 */
	private boolean handleAuthResult(TI2HTTP.EHTTP_ERROR result, String response) {
		if(result.SUCCEEDED()) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				JSConfig config = mapper.readValue(response, JSConfig.class);

				// auth 요청 결과에 app_update 가 없으면 앱업데이트를 체크하지 않고 화면 진행만 한다.
				if( config.app_update == null || config.app_update.equals("")) {
					Logger.warn(this, "dev \"app_update\" tag가 없음. update 체크 무시하고 넘어감");
					proceedToMain();
					return true;
				}

				// 현재 실행중인 앱 버전이 old 임
				final String old_version = PhoneInfo.getAppVersion(getApplicationContext());
				final String new_version = config.app_update.app_version;
				// Only a result of exactly -1, which with the old/new argument order marks the
				// running version as behind, shows the update dialog; closing that dialog still
				// continues to the main screen.
				final int check = APP.compareVersion(old_version, new_version);

				Logger.debug(this,"dev old_version [%s] new_version [%s] check [%d]", old_version, new_version, check);
				if( check == -1 ) {
					// This runs on the request's worker thread; the popup is made on the UI thread.
					runOnUiThread(new Runnable() { public void run() {
					DialogHelper.showUpdate(IntroActivity.this, mainLayout, config.app_update.download_url, new DialogHelper.DialogCallback() {
						@Override
						public void onClose() {
							proceedToMain();
						}
					});
					}});
				}
				else {
					proceedToMain();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 404, 403 and codes not listed get the auth error popup; 400, 406, 408, 500 and 503
			// show nothing here, leaving authProc to show the connection popup for them, while 406
			// from authProc never reaches this switch.
			switch (result) {
				case HTTP_BAD_REQUEST:
					break;
				case HTTP_NOT_FOUND:
				case HTTP_FORBIDDEN:
					showAuthErrorPopup(result.getCode()); // DB 삭제하고 joinpage로 이동한다.
					break;
				case HTTP_NOT_ACCEPTABLE:
					break;
				case HTTP_SERVICE_UNAVAILABLE:
				case HTTP_CLIENT_TIMEOUT:
				case HTTP_INTERNAL_SERVER_ERROR:
					break;
				default:
					showAuthErrorPopup(result.getCode());
					break;
			}
		}
		return false;
	}

	/**
	 * Static so signup can call it before any auth; it does nothing once a sync status exists, and
	 * otherwise stores the refreshed list in contactMaps whenever its callback arrives, for
	 * startSyncContacts to read later.
	 */
	public static void prepareContacts() {
		AppPropertiesTable appprops = (AppPropertiesTable) SQLiteSet.getTableFor(AppPropertiesTable.class);

		if (appprops.hasStatusSync())
			return;

		// 연락처 목록을 비동기로 미리 불러온다
		ContactSyncManager.refreshContacts(new ContactSyncManager.ResultListener() {
			@Override
			public void onResult2(int count, ArrayList<HashMap<String, String>> contacts) {
				Logger.debug(this, "dev startPrepare 성공!!!!!!!!!");
				contactMaps = contacts;
			}
		});
	}

	// 한 번만 등록하도록 설정값으로 기록한다
	private void registerCashslide(){
		// The flag is written only after register() has run on the Timer thread 2.5 s later, so a
		// launch without network, or a process killed before the timer fires, leaves it false and
		// the next startIntro tries again.
		try {
			if (PrefStore.getBoolean(this, "set_cashslide_init", false)) {
				Logger.info("registerCashslide... Already Invoked!");
				return;
			}
			if (NetworkChecker.isNetworkConnected(this)) {
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						Logger.info("registerCashslide... Invoking...");
						new CashslideRegistrar(IntroActivity.this, "YOUR_CASHSLIDE_APP_ID").register();
						PrefStore.putBoolean(IntroActivity.this, "set_cashslide_init", true);
					}
				}, 2500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNotice() {
		// authProc's response callback calls this, so the notice is shown through runOnUiThread
		// rather than directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NoticeManager.showNotice(IntroActivity.this);
			}
		});
	}



}
