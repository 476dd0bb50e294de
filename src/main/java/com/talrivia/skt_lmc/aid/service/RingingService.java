/*
 * Shows a full-screen overlay that lets the user accept or reject an incoming group call, and
 * stops the service when there is no call or no room. onCreate checks the phone's call state and
 * the room in the shared Runtime from Storage, then registers a local broadcast receiver, starts a
 * polling timer and fills any empty contact, group and history containers. onStartCommand checks
 * the notification setting before inflating the overlay. The ringing UI's accept and reject
 * callbacks answer the group call over HTTP through LssGroupCallAccessor. Static delegate methods
 * let the anonymous inner classes reach the instance, and the static running flag is true from
 * onCreate until onDestroy.
 */
package com.talrivia.skt_lmc.aid.service;


import unnamed.Logger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.common.AService;
import com.talrivia.skt_lmc.storage.Runtime;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.DebugLog;
import unnamed.LockStateChecker;
import unnamed.GroupCallRingingUI;
import unnamed.LssGroupCallAccessor;
import unnamed.ContactSyncManager;
import unnamed.PhoneInfo;
import unnamed.GroupManager;
import unnamed.HistoryManager;
import unnamed.ToastUtil;
import unnamed.ServiceMonitor;
import unnamed.BgmObjectContainer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.CoverChecker;
import unnamed.CallController;
import unnamed.GroupCallCallingView;
import unnamed.GroupCallEndLayout;
import unnamed.CallPermissionChecker;

public class RingingService extends AService {
	/**
	 * Taken from Storage in onCreate rather than being the service itself; the static getContext
	 * accessor hands it to inner classes.
	 */
	public Context						context			= null;		// application context
	/**
	 * Non-null only while the overlay is attached: onStartCommand checks it to avoid adding a
	 * second window, and the delayed removal clears it.
	 */
	public View						parentView		= null;		// parent view for notify
	public WindowManager.LayoutParams	layoutParams	= null;		// parent view param
	public Handler						handler			= null;
	/**
	 * Class.toString gives "class " followed by the full class name; this string is both the
	 * receiver's action and the launcher action name stored in Runtime.
	 */
	public final String 				actionName		= RingingService.class.toString();
	public GroupCallRingingUI ringUi = null;
	public RootLayout					rootLayout		= null;
	/**
	 * Both buttons go through static delegates into acceptCall or rejectCall on this service
	 * instance.
	 */
	public GroupCallRingingUI.RingUiCallback ringUiCallback	= new GroupCallRingingUI.RingUiCallback() {
		@Override
		public void onAccept() {
			Logger.debug(this, "jwchoi onCallAccept()");
			delegateAccept(RingingService.this);
		}

		@Override
		public void onReject() {
			Logger.debug(this, "jwchoi onCallReject()");
			delegateReject(RingingService.this);
		}
	};

	// Cover state observer; it is created but never registered
	{
		new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange);
				if(CoverChecker.isCovered(getContext(RingingService.this))) {
					delegateSetVisible(RingingService.this, false);
				} else {
					delegateSetVisible(RingingService.this, true);
				}
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(this, "RingingService/onCreate");
		// Set before the early exits below, so it reads true briefly even when the service stops
		// at once; onDestroy resets it.
		running = true;
		context = Storage.getInstance().getCtx();
		new ServiceMonitor(this.context, RingingService.this);
		// Created on the thread running onCreate; delayed stops and the delayed view removal are
		// posted through it.
		handler= new Handler();

		// Both early exits pass a delay of 0, which makes exit3 call stopSelf directly instead of
		// posting.
		if(!PhoneInfo.isInCall(context)) {
			exit3(0L, "onCreate");
			return;
		}
		if(!hasRoom()) {
			exit3(0L, "onCreate");
			return;
		}

		// Other components reach this service by sending a local broadcast whose action equals
		// actionName.
		IntentFilter filter = new IntentFilter();
		filter.addAction(actionName);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

		Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime != null) {
			runtime.setLauncherActionName(actionName);
		}

		// The timer starts before the container loads, so an idle call is detected even while
		// contacts or history are still loading.
		startCheckTimer2();
		loadContainers();
	}

	public static boolean running = false;
	@Override
	public void onDestroy() {
		Logger.debug(this, "RingingService/onDestroy()");
		// The view removal is only posted here and runs 500 ms later on the handler.
		cancelCheckTimer();
		removeRingingView();
		LocalBroadcastManager.getInstance(RingingService.this).unregisterReceiver(receiver);
		running = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(this, "RingingService/onStartCommand()");
		// A repeated start command while the overlay is showing returns without checking the
		// notification setting again.
		if(parentView != null) {
			Logger.debug(this, "RingingService/onStartCommand()/parentView != null");
			return START_NOT_STICKY;
		}

		// The view is shown only when the setting check reports true; otherwise the service exits
		// with no delay.
		APP.checkNotificationSetting2(context, new MAIN.BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				if(result) {
					delegateShowView(RingingService.this);
				} else {
					Logger.info(this, "jwchoi 알림 접근 허용 권한이 false!!!!!!!!!!");
					delegateExit(RingingService.this, 0L, "checkNotificationSetting");
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * True only when Runtime exists and holds a room; onCreate needs both before it continues.
	 */
	public final boolean hasRoom() {
		Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime == null) return false;
		RoomObject room = runtime.getRoom();
		return room != null;
	}

	/**
	 * Each container is loaded only when it exists, its get() is false and it holds no items.
	 * Groups are chained behind contacts: their load starts only when the contact progress
	 * callback reports type 3, which also raises the contact-loaded notification.
	 */
	public final void loadContainers() {

		BgmObjectContainer contacts = Storage.getInstance().getContactObjectContainer();
		if (contacts != null && !contacts.get() && contacts.count() == 0) {
			ContactSyncManager.loadContacts(new ContactSyncManager.ProgressListener() {

				@Override
				public void onProgress(int reqType, int beforeSize, int contactSize) {

					if(reqType == 3) {
						APP.setEnabledNotify(true, false);
						BgmObjectContainer groups = Storage.getInstance().getGroupObjectContainer();
						if (groups != null && !groups.get() && groups.count() == 0) {
							GroupManager.loadGroups(new GroupManager.StatusListener() {
								@Override
								public void onStatus(int status,int beforeSize, int afterSize) {
									if (status == 3) {
										APP.setTrackingEnabledNotify(true, false);
									}
								}

								@Override
								public void onComplete(Object result) {
								}
							});
						}
					}
				}
			});
		}
		BgmObjectContainer culist = Storage.getInstance().getHistoryObjectContainer();
		if(culist != null && !culist.get() && culist.count() == 0) {
			HistoryManager.loadHistory(new HistoryManager.ProgressListener() {

				@Override
				public void onProgress(int progress, int cnt, int total) {
					if(progress == 3) {
						APP.setHistoryLoadedNotify(true, false);
					}
				}

			});
		}

	}

	public static void delegateAccept(RingingService instance) {
		instance.acceptCall();
	}

	public static void delegateReject(RingingService instance) {
		instance.rejectCall();
	}

	/**
	 * The "remove" extra is handled first and on its own, so one broadcast can both remove the
	 * view and report a call state.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			DebugLog.logIntent(this, "onNotice/onReceive", intent);
			Logger.verbose(this, "jwchoi Intent action [%s]", intent.getAction());

			boolean isRemoveView = intent.getBooleanExtra("remove", false);
			Logger.debug(this, "isRemoveView = [%b]", isRemoveView);

			if (isRemoveView) {

				delegateRemoveView(RingingService.this);

			}

			if (intent.hasExtra("call_state")) {
				String state = intent.getStringExtra("call_state");
				// On idle the shared Runtime is freed only if LauncherService is not running, and
				// the service exits at once. On offhook it exits after 150 ms only when the call
				// permission check fails.
				if (state.equals("idle")) {
					if(!LauncherService.running) Storage.getInstance().freeRuntime("RingingService/onNotice/onReceive");
					delegateExit(RingingService.this, 0,"onNotice/onReceive");
				} else if (state.equals("offhook")) {
					if (!CallPermissionChecker.hasPermission(context)) {
						delegateExit(RingingService.this, 150,"onNotice/onReceive");
					}
				}
			}else if(intent.hasExtra("event_state")) {
				String state = intent.getStringExtra("event_state");
				final String command = intent.getStringExtra("command");
				Logger.info(this, "recv event broadcast : " + state + "/" + command);
				if(state.equals("home_key")) {
					if(command == null) return;
					getHandler(RingingService.this).post(new Runnable() {
						@Override
						public void run() {
							if(command.equals("minimize")) {
							} else if (command.equals("normal")) {
							}
						}
					});
				}
			}
		}
	};

	public static void delegateRemoveView(RingingService instance) {
		instance.removeRingingView();
	}

	public Timer checkTimer = null;
	/**
	 * Nulling the field lets startCheckTimer2 and onDestroy call this again without effect.
	 */
	public final void cancelCheckTimer() {
		if(checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	/**
	 * The first check runs 1000 ms after scheduling and then every 2000 ms on the Timer's own
	 * thread. When the phone reports idle, the exit goes through exit3 with 150, which posts the
	 * stop to the handler.
	 */
	public final void startCheckTimer2() {

		cancelCheckTimer();

		checkTimer = new Timer();
		checkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
                Logger.error("CheckTimer..........");
				if (PhoneInfo.isCallIdle(getContext(RingingService.this))) {
                    delegateExit(RingingService.this, 150, "startCheckTimer()");
				}
			}
		}, 1000, 2000);
	}

	/**
	 * Inflates the layout, puts the ringing UI into its root frame and adds the whole view to the
	 * window manager as a full-screen window.
	 */
	public final void showRingingView() {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = mInflater.inflate(R.layout.ringing_main, null);

		rootLayout = (RootLayout) parentView.findViewById(R.id.flNoticeFrame);
		ringUi = new GroupCallRingingUI(rootLayout, null);
		ringUi.setOnRingUICb(ringUiCallback);
		rootLayout.addView(ringUi);

		Logger.debug(this, "SDK_INT = [%d]", android.os.Build.VERSION.SDK_INT);

		// From API 26 on, TYPE_APPLICATION_OVERLAY is used with flags that keep the screen on,
		// show over the lock screen and turn the screen on. Below 26 the type is
		// TYPE_PRIORITY_PHONE, or TYPE_SYSTEM_ERROR when the keyguard is locked on Lollipop or
		// later.
		int type;
		int flags;
		if(android.os.Build.VERSION.SDK_INT >= 26) {
			type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		} else {
			type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && LockStateChecker.isKeyguardLocked(RingingService.this)) {
				if(android.os.Build.VERSION.SDK_INT < 26) {
					type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				}
			}
			// Pre-26 windows are not touch-modal and receive a notice for touches outside their
			// bounds.
			flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}


		int w = WindowManager.LayoutParams.MATCH_PARENT;
		int h = WindowManager.LayoutParams.MATCH_PARENT;

		// TRANSLUCENT lets transparent parts of the layout show what lies beneath the overlay.
		final int opacity = PixelFormat.TRANSLUCENT;

		layoutParams = new WindowManager.LayoutParams(w, h, type, flags, opacity);

		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		wm.addView(parentView, layoutParams);

		// The focus listener asks for focus again whenever the root loses it, so the overlay stays
		// focused while it is shown.
		rootLayout.setOnFocusChangeListener(focusListener);

		rootLayout.setFocusableInTouchMode(true);
		rootLayout.setFocusable(true);
		rootLayout.requestFocus();
		CoverChecker.sendStartedBroadcast(context);
	}

	public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Logger.warn(this, "onFocusChange() - hasFocus: " + hasFocus);
			if(v != null  && !hasFocus) {
				Logger.info(this, "requestFocus()");
				v.requestFocus();
			}
		}
	};

	public final void removeRingingView() {

			// The removal runs 500 ms later and checks parentView only when it runs, so a second
			// call after the view is gone does nothing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (parentView != null) {
						WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
						if (wm != null) {
							Logger.debug(this, "onDestroy() removeView() [%s]", parentView);
							wm.removeView(parentView);
                            delegateSetParentView(RingingService.this, null);
						}
					}
				}
			}, 500);

	}

	/**
	 * Returns the value just assigned; inner classes use it to clear parentView after removal.
	 */
	public static View delegateSetParentView(RingingService instance, View v) {
		return instance.parentView = v;
	}

	/**
	 * Sends a negative answer for the current room, then records the room as not received, either
	 * by updating its existing history entry or by inserting a new one. Any exception, such as a
	 * null runtime or room, is caught and printed, and the call is ended afterwards in every case,
	 * without waiting for the HTTP reply.
	 */
	public final void rejectCall() {

		try {
			Runtime runtime = Storage.getInstance().getRuntime();
			final RoomObject room = runtime.getRoom();
			LssGroupCallAccessor.answerGroupCall(room.getSid(), room.getRoomNo(), false,
					new TI2HTTPRequestVerifier.IHttpResponse() {
						@Override
						public void onResult(TI2HTTP.EHTTP_ERROR errorCode, String responseBody) {
							if (errorCode.SUCCEEDED()) {

								Logger.info(this, "TgroupOn : Call reject succeeded.");
								Runtime global = Storage.getInstance().getRuntime();
								if (global != null)
									global.setAppAnswer(true);
							}
						}
					});

			if(HistoryManager.hasRoom(room.getSid())) {
				HistoryManager.updateRoomField(room.getSid(), "N");
			} else {
				room.getHistoryObject().setRecvYN("N");
				HistoryManager.insertHistoryNow(room);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		CallController.endCall2(context);
	}

	/**
	 * A missing runtime or room shows an error toast and stops the service at once. If
	 * answerGroupCall returns false the same happens with the accept-error message; if the HTTP
	 * reply fails, the callback shows that message and exits.
	 */
	public final void acceptCall() {

		Logger.debug(this, "callAccept()");
		final Runtime runtime = Storage.getInstance().getRuntime();
		if(runtime == null) {
			ToastUtil.show(context, getResources().getString(R.string.popup_error_groupcall));
			exit3(0, "callAccept()");
			return;
		}
		final RoomObject room = runtime.getRoom();
		if (room == null) {
			ToastUtil.show(context, getResources().getString(R.string.popup_error_groupcall));
			exit3(0, "callAccept()");
			return;
		}
		if (!LssGroupCallAccessor.answerGroupCall(room.getSid(), room.getRoomNo(), true,
				new TI2HTTPRequestVerifier.IHttpResponse() {
					@Override
					public void onResult(TI2HTTP.EHTTP_ERROR errorCode,String responseBody) {
						if (errorCode.SUCCEEDED()) {
							Logger.debug(this, "jwchoi TgroupOn : Call accept succeeded.");

							// After the server accepts, a headset hook is sent to answer the phone
							// call itself; its result is only logged.
							CallController.sendHeadsetHook(getContext(RingingService.this), new CallController.CallAnswerListener() {
								@Override
								public void onResult(boolean success) {
									Logger.info(this, "CallCtrler.answer() - success=" + success);
								}
							});

							// 100 ms later the runtime is marked as answered and both call layouts
							// are built. LauncherService is started after that, and the room's
							// history field is set to "Y".
							getHandler(RingingService.this).postDelayed(new Runnable() {
								@Override
								public void run() {
									Runtime runtime = Storage.getInstance().getRuntime();
									if(runtime != null) runtime.setAppAnswer(true);
									if (runtime != null) {
										final RootLayout rootLayout = runtime.inflateRootLayout();
										// The connected-call view and the end screen are both
										// built on the same newly inflated root layout and stored
										// in Runtime before the launcher service starts.
										runtime.setLauncherLayout(new GroupCallCallingView(rootLayout, room, false, false));										runtime.setIdleLayout(new GroupCallEndLayout(rootLayout, room, -1));
										LauncherService.start(getContext(RingingService.this), "");
									}
									HistoryManager.updateRoomField(room.getSid(), "Y");
								}
							}, 100);

						} else {
							ToastUtil.show(getContext(RingingService.this), RingingService.this.getResources()
									.getString(R.string.popup_error_groupcall_accept));
							delegateExit(RingingService.this, 0,"reqGroupCallPushAck()");
						}
					}
				})) {
			ToastUtil.show(context, getResources().getString(R.string.popup_error_groupcall_accept));
			exit3(0, "reqGroupCallPushAck()");
		}
	}

	public static Context getContext(RingingService instance) {
		return instance.context;
	}

	public static Handler getHandler(RingingService instance) {
		return instance.handler;
	}

	/**
	 * On API 26 and above the foreground state is dropped before stopSelf; both run on the handler
	 * after the given delay.
	 */
	public final void stopServiceDelayed(long delay) {
		Logger.debug(this, "stopService()");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Build.VERSION.SDK_INT >= 26) stopForeground(true);
				stopSelf();
			}
		}, delay);
	}


	public static void delegateExit(RingingService instance, long timer, String fn) {
		instance.exit3(timer, fn);
	}

	/**
	 * A timer of 0 stops the service at once; any other value posts the stop, so 150 stops it
	 * about 150 ms later. A null handler also leads to an immediate stop, and exceptions while
	 * posting are printed and ignored.
	 */
	public final void exit3(long timer, String fn) {

		Logger.info("[" + fn + "] " + RingingService.class.getSimpleName() + " - exit(" + timer + ")");
		if (timer == 0) {
			stopSelf();
			return;
		}

		try {
			if(timer == 0 || handler == null) {
				stopSelf();
				return;
			}
			stopServiceDelayed(timer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delegateShowView(RingingService instance) {
		instance.showRingingView();
	}

	public static void delegateSetVisible(RingingService instance, boolean visible) {
		instance.setVisible(visible);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden overlay takes no layout space; parentView must
	 * already be set by showRingingView.
	 */
	public final void setVisible(boolean visible) {
		if(visible) {
			parentView.setVisibility(View.VISIBLE);
		}else {
			parentView.setVisibility(View.GONE);
		}
	}
}
