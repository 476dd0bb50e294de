/*
 * Base class for full-screen pages stacked in a RootLayout. It inflates a layout resource into
 * itself and passes loading popups and soft-input mode on to the root and its activity. Subclasses
 * override its lifecycle hooks (resume, pause, destroy, onEnter, onExit). It also holds behavior
 * shared by pages: a sliding bottom sheet that shows either a call-history entry or a favorite
 * group, favorite-group creation and removal through GroupManager, recursive enabling of controls,
 * and call-event handling that can minimize the whole root layout. The animationFinished flag is
 * set once through resume, and the bottom, background and billing layout fields are read here but
 * never assigned.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.APP;
import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.aid.service.LauncherService;
import com.talrivia.skt_lmc.aid.service.ProgressService;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.ContactObject;
import com.talrivia.skt_lmc.storage.object.DateBean;
import com.talrivia.skt_lmc.storage.object.GroupObject;
import com.talrivia.skt_lmc.storage.object.HistoryObject;
import com.talrivia.skt_lmc.storage.object.MemberValueExtractor;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ti2comm.lcs.base.ALCS;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.MAIN;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class BaseLayout extends LinearLayout {
	
    public interface DestroyListener {
        public void onDestroy();
    }
	
	public Context context;
	public RootLayout rootLayout;
	public RelativeLayout bottomLayout;	
	public RelativeLayout bottomBackgroundLayout;
	public RelativeLayout billingLayout;
	public Handler handler;
	
	public DestroyListener destroyListener;

	/**
	 * Set to true by setAnimationFinished and never reset in this class, so resume runs the finish
	 * step only on its first call.
	 */
	public boolean animationFinished = false;
	public boolean finishAnimationIfNeeded = true;
    public BaseLayout self;
	
	/**
	 * The layout id is inflated only when it is positive; zero or a negative id leaves an empty
	 * container. Inflation errors are printed and swallowed, so construction still succeeds with
	 * whatever views were added.
	 */
	public BaseLayout(RootLayout parent, int layout) {
		super(parent.getContext(), null);
		this.context = parent.getContext();
        this.self = this;
		this.rootLayout = parent;
		this.handler = parent.getHandler();
		if (layout > 0) {
			try {
				LinearLayout.inflate(context, layout, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 절대 디폴트로 설정할 것
		this.setSoftInputPan();

	}
	
	public void setSoftInputResize() {
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public void setSoftInputPan() {
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * Full and regular loading differ only in the third argument to showPopupLoading (false here,
	 * true in showLoading); the last argument is a tag built from the class name and the method.
	 */
	public void showFullLoading() {
		rootLayout.showPopupLoading(false, null, false, getClass().getName() + ":showFullLoading");
	}
	
	public void showLoading() {
		rootLayout.showPopupLoading(false, null, true, getClass().getName() + ":showLoading");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Sends a screen view named after the concrete subclass's simple name each time the page
		// is attached to a window.
		GoogleAnalyticsLogger.create(context).sendScreen(getClass().getSimpleName());
		
	}
	
	/**
	 * The default only logs the content type and object; pages that react to realtime events
	 * override it.
	 */
	public void onRealtimeEvent(ALCS.ELCS_CONTENT_TYPE content_type,
			String from, String to, String from_ci, String rcs_app_id,
			String confaid, Object object, List<ContactObject> list, String content) {
		
		Logger.debug(this, 
				"onRealtimeEvent() content_type=[%s], object=[%s]", 
				content_type, object);
		
	}
	
	/**
	 * Builds this layout's views; subclasses that set up in this hook call it from their
	 * constructor.
	 */
	public void initLayout() {

	}

	public void onEnter() {
		
	}
	
	public void onExit() {
		
	}
	
	public void handleActivityResult(int requestCode, int resultCode, Intent object) {
		
	}

	/**
	 * Called by RootLayout each time this layout becomes the top one (after a push, or after the
	 * layout above it is removed). The first time, the show-animation end hook runs as well, so a
	 * page's setup also runs when it was shown without an animation.
	 */
	public void resume() {
		// The flag makes this a one-time step: later resumes skip it.
		if (!animationFinished) {
			ensureAnimationFinished();
		}
	}

	/**
	 * Called by RootLayout when another layout is pushed above this one and when the activity
	 * pauses.
	 */
	public void pause() {

	}

	/**
	 * Called by RootLayout when this layout is removed from the stack or the activity ends.
	 */
	public void destroy() {

	}

	public void onUserLeaveHint() {

	}

	/**
	 * Closes this layout the way the back key does.
	 */
	public void onBackPressed() {
		// Delegates to the root, so the root decides which layout closes.
		rootLayout.onBackPressed();
	}
	
	public void handleDataUpdate(Object object) {
		
	}
	
	public void  onDataSelected(Object object) {
		
	}
	
	public boolean isInSelectionMode() {
		return false;
	}
	
	public void notifyDestroy() {
		
	}
	
	/**
	 * Posts to the page handler so the change runs on that handler's thread; both calls use the
	 * context held by Storage rather than this view's context.
	 */
	public void setProgressState(final boolean _show) {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(_show) {
					ProgressService.showFullLoading3(Storage.getInstance().getCtx(), "setProgressState");
				} else {
					ProgressService.stopFullLoading2(Storage.getInstance().getCtx(), "setProgressState");
				}
			}
		});
	}	
	
	public void setRoom(RoomObject room) {
		
	}
    
    /**
     * Uses the same ':showLoading' tag suffix as showLoading, so both methods log the popup under
     * one name.
     */
    public void showLoadingState(boolean new_state) {    	
    	rootLayout.showPopupLoading(new_state, null, true, getClass().getName() + ":showLoading");

    }
    
    public void hideLoading() {
        rootLayout.hidePopupLoading(getClass().getName() + ":hideLoading");
    }

    public void showFullLoadingState(boolean new_state, String event) {
    	rootLayout.showPopupLoading(new_state, event, false, getClass().getName() + ":showFullLoading");

    }
    
	/**
	 * Has no effect when the root layout has no activity.
	 */
	public void setSoftInputMode(int mode) {
		if(rootLayout.getActivity() != null) {
			rootLayout.getActivity().getWindow().setSoftInputMode(mode);
		}		
	}
	
	public void clearChildViews() {
		super.removeAllViews();
	}
	
	public void hideSoftInput() {
		Logger.debug(this, "hideSoftInput()");
        // Uses this view's window token, so the keyboard is hidden for the window this page is
        // attached to.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
	
    public void setAnimationFinished() {
    	animationFinished = true;
    }

    /**
     * Calling it again once the flag is set does nothing.
     */
    public void ensureAnimationFinished() {
    	if (!animationFinished) {
    		setAnimationFinished();
    	}
    }

    public void setUpdate(boolean response) {
    	finishAnimationIfNeeded = response;
    }

    public RelativeLayout getBillingLayout() {
        return billingLayout;
    }

    public RelativeLayout getBottomBackgroundLayout() {
        return bottomBackgroundLayout;
    }

    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    public RootLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Only the 'waiting-ringing' event type is handled, and every other type is ignored. The
     * notification check reports back through a callback, and the UI work is then posted to the
     * page handler.
     */
    public void onCallEvent(String eventType, String extra) {
        if (eventType.equals("waiting-ringing")) {
            Logger.debug(this, "devuser onCallEvent(waiting-ringing) event_type [%s]", eventType);
            APP.checkNotificationSetting2(context, new MAIN.BooleanCallback() {
                @Override
                public void onResult(final boolean isActive) {
                    Logger.info(this, "devuser \uc54c\ub9bc \ud5c8\uc6a9 \uc811\uadfc \uad8c\ud55c = [%b]", isActive);
                    final com.talrivia.skt_lmc.storage.Runtime runtime = Storage.getInstance().getRuntime();
                    // Without a runtime or a current room there is nothing to minimize, so the
                    // callback stops here.
                    if (runtime == null) {
                        return;
                    }
                    final RoomObject room = runtime.getRoom();
                    if (room == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // In a cast room, a GroupCallOpenListenUI on screen is closed with an
                            // idle state and the layout stays visible. The cast in this branch
                            // assumes the current layout is a BaseCallUI.
                            if (!TextUtils.isEmpty(room.getCast_room_no())) {
                                BaseCallUI currentLayout = (BaseCallUI) runtime.getRootLayout().getCurrentLayout();
                                Logger.debug(this, "rootLyaout = [%s]", currentLayout);
                                if (currentLayout.getCurrentUI() instanceof GroupCallOpenListenUI) {
                                    Logger.debug(this, "close GroupCallOpenListenUI()");
                                    LauncherService.notifyCallState(context, "idle");
                                    currentLayout.hideLoadingOverlay();
                                    return;
                                }
                            }
                            // Outcomes: permission granted with no cast room leaves the screen as
                            // it is. Permission denied, or a cast room whose current UI is not
                            // GroupCallOpenListenUI, falls through to minimizing.
                            if (isActive && TextUtils.isEmpty(room.getCast_room_no())) {
                                return;
                            }
                            // Minimizing marks the runtime, hides and unfocuses the whole root
                            // layout, and reports an off-hook call state to the launcher service.
                            runtime.setLayoutMinimize(true);
                            rootLayout.setVisibility(View.GONE);
                            rootLayout.clearFocus();
                            LauncherService.notifyCallState(context, "offhook");
                        }
                    });
                }
            });
        }
    }

    /**
     * Visibility changes only when there is no runtime; otherwise only the leaf controls are
     * enabled or disabled. Example: count 1 with state true still disables them, and count 3 with
     * state true enables them.
     */
    public void setLayoutVisibility(FrameLayout layout, int count, boolean state, String tag) {
        Logger.debug(this, "devuser setLayoutVisibility() [%s] count [%d] state [%b] layout [%s]", tag, count,
                state, layout);
        if (Storage.getInstance().getRuntime() == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        // fewer than two members: keep the controls disabled
        if (count < 2) {
            setViewGroupEnabled(false, layout);
            return;
        }
        setViewGroupEnabled(state, layout);
    }
    
    /**
     * With notification access granted, the in-call screen opens. Without it, and only while the
     * group call is running, launchers get an execute/main_hide broadcast and a call-end toast is
     * shown.
     */
    public void checkNotificationPermission2() {
        APP.checkNotificationSetting2(context, new MAIN.BooleanCallback() {
            @Override
            public void onResult(boolean isActive) {
                Logger.debug(this, "devuser checkNotificationPermission() result = [%b]", isActive);
                if (isActive) {
                    CallController.showInCallScreen(context, null);
                } else {
                    if (Storage.getInstance().isTgroupOnRunning()) {
                        Storage.getInstance().getRuntime().broadcastRuntimeLaunchers(context,
                                "execute",
                                "main_hide");

                        ToastUtil.show(context, R.string.toast_msg_call_end);
                    }
                }
            }
        });

    }
	    

	
	/**
	 * Every child gets the event in turn, whatever an earlier child returned, and true is returned
	 * so the page always consumes it. A child that throws is logged and skipped so the rest still
	 * receive the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for(int i = 0 ; i < this.getChildCount() ; i++) {
			try {
				View child = this.getChildAt(i);
				if(child != null) {
					child.dispatchTouchEvent(ev);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public void hideLoadingOverlay() {
		
        rootLayout.hidePopupLoading(getClass().getName() + ":hideLoadingOverlay");

	}
    
	/**
	 * Recurses into nested ViewGroups and changes only leaf views; the groups keep their own
	 * enabled state. Each leaf change is posted to that view's queue, so it takes effect after
	 * this call returns. A null group is logged and ignored.
	 */
	public final void setViewGroupEnabled(final boolean enable, final ViewGroup vg) {
		Logger.debug(this, "devuser disableEnableControls() enable [%b], viewGroup [%s]", enable, vg);
	    // looping over the viewgroup and enabling or disabling the controls
		if(vg == null) {
			Logger.debug(this, "disableEnableControls() vg == NULL");
			return;
		}
		
	    for (int i = 0; i<vg.getChildCount(); i++) {
	        final View child = vg.getChildAt(i);
	        if (child instanceof ViewGroup) {
	        	setViewGroupEnabled(enable, (ViewGroup) child);
	        } else {
	        	child.post(new Runnable() {
					
					@Override
					public void run() {
						Logger.debug(this, "devuser disableEnableControls() enable [%b] child [%s] ", enable, child);
			            child.setEnabled(enable);
					}
				});
	        }
	    }
	}
	

	
	/**
	 * Fills the bottom sheet of _mf in one of two modes and returns it. _data must be a
	 * HistoryObject when _isHistory is true and a GroupObject otherwise, or the cast fails. The
	 * call icon is tagged with _view and the sheet with _data, so click handlers can read both
	 * back.
	 */
	public View updateBottomLayout(MainUI _mf, View _view, boolean _isHistory, Object _data, String _name) {
 		View bottomLayout = _mf.getBottomLayout();
 		
		if(_isHistory) {
			// Show the history popup layout
			bottomLayout.findViewById(R.id.ID_MAIN_HISTORY).setVisibility(View.VISIBLE);
			bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE).setVisibility(View.GONE);
			
			// These areas get ignoreTouchListener, so touches on them are consumed there.
			bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_TITLE_SUB).setOnTouchListener(ignoreTouchListener);
			bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DATE).setOnTouchListener(ignoreTouchListener);
			
			TextView name = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_NAME);
			TextView member = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_MEMBER);
			ImageView to_tgroup = (ImageView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_CALL);
			TextView today = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DATE_DAY);
			TextView date = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DATE_TIME);
			
			TextView call_type = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DATE_CALL_TYPE);
			TextView call_duration = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_HISTORY_POPUP_DATE_CALL_DURATION);
						
			HistoryObject history = (HistoryObject)_data;
			RoomObject room = history.getRoom();
			
			name.setText(_name);
			
			member.setText(context.getString(R.string.favorite_member, room.getList().size()));
			// Only the first eight characters of the registration date go into the date bean; the
			// full string is parsed for the time.
			DateBean date_bean = DateBean.convertDateStringToBean(context, history.getRegDate().substring(0, 8));
			today.setText(date_bean.getToday());
	        
			date.setText(TimeUtils.formatKoreanTime(TimeUtils.parseCompactTimestamp(history.getRegDate())));
			
			// Shows the bean's today label when it is non-empty, otherwise its date, replacing the
			// text set above.
			if(DateChecker.isEmpty(date_bean.getToday())) {
				today.setText(date_bean.getDate());
			} else {
                today.setText(date_bean.getToday());
            }
				
			// Caller when the cached phone number owns the room, receiver otherwise.
			call_type.setText(room.isOwner(PhoneInfo.getCachedPhoneNumber(context)) 
                    ?context.getString(R.string.bottom_caller)
                    :context.getString(R.string.bottom_receiver));
			// Divided by 1000 before formatting; integer division truncates, so 65999 becomes 65.
			long duration= history.getCallingTime()/1000;
			call_duration.setText(TimeUtils.formatDuration(duration));
			
			// The selected state is what lets a TextView set to marquee scroll a long name.
			name.setSelected(true);
			to_tgroup.setTag(_view);
		} else {
			bottomLayout.findViewById(R.id.ID_MAIN_HISTORY).setVisibility(View.GONE);
			bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE).setVisibility(View.VISIBLE);
			
			bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_TITLE_SUB).setOnTouchListener(ignoreTouchListener);
						
			ImageView to_tgroup = (ImageView)bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_CALL);
			TextView name = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_NAME);
			TextView member = (TextView)bottomLayout.findViewById(R.id.ID_MAIN_FAVORITE_POPUP_MEMBER);
			
			GroupObject group = (GroupObject)_data;
			
			name.setText(group.getName());
			// The group count plus one is shown, so a count of 3 displays 4; the history branch
			// shows the room list size as it is.
			member.setText(context.getString(R.string.favorite_member, group.getCount()+1));
					
			name.setSelected(true);
			
			to_tgroup.setTag(_view);
		}
		
		bottomLayout.setTag(_data);
		return bottomLayout;
	}
	
	/**
	 * Hiding plays the slide-down animation on the sheet and detaches through the root layout,
	 * with no fade on the background.
	 */
	public void hideBottomLayout(View _view, View _bottom) {
			animateBottomVisibility(_view, _bottom, R.animator.layout_move_bottom, false);	
	}
	
	/**
	 * Consumes and logs every touch on the views it is attached to.
	 */
	public OnTouchListener ignoreTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Logger.debug(this, "view =[%s] ignore", v);
			return true;
		}
	};
	
	
	/**
	 * Both views must be non-null, or nothing happens. On show, the views are attached first and
	 * the background fades in. Then, 100 ms after the fade ends, the background is made focusable
	 * in touch mode and requests focus. On hide, they are detached right away. In both cases the
	 * sheet then plays _animation_res.
	 */
	public void animateBottomVisibility(final View _target_view, View _bottom_view, int _animation_res, boolean _show) {		
		if (_target_view == null) {
			return;
		}
		
		if (_bottom_view == null) {
			return;
		}
		
		final Animation bottom_ani = AnimationUtils.loadAnimation(context, _animation_res);
		
		Logger.debug(this, "setVisiableBottom() isShow()=[%b]", _show);
		if (_show) {
			rootLayout.attachOrDetachViews(_target_view, _bottom_view, true);
			
			
			Animation bg_ani = AnimationUtils.loadAnimation(context, R.animator.fade);
				
			bg_ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					handler.postDelayed(new Runnable() {
  	  					
  	  					@Override
  	  					public void run() {
  	  						_target_view.setFocusableInTouchMode(true);
  	  						_target_view.setFocusable(true);
  	  						_target_view.requestFocus();
  	  					}
  	  				}, 100L);	
				}
			});
			_target_view.startAnimation(bg_ani);
		} else {
			rootLayout.attachOrDetachViews(_target_view, _bottom_view, false);
					
		}
		
		_bottom_view.startAnimation(bottom_ani);

	}
	

	/**
	 * A name that already exists shows a toast and creates nothing. An error popup appears only
	 * when GroupManager.requestGroupList itself refuses the request; later failures arrive through the
	 * listener.
	 */
	public void createGroup(String group_name, ArrayList<ContactObject> members, GroupManager.StatusListener listener) {
		if (isGroupNameExists(group_name)) {
			String duplicate = String.format(
					this.getResources().getString(R.string.group_call_exist_group_name),
					group_name);
			ToastUtil.show(context, duplicate);
			return;
		}
		
		if (!GroupManager.requestGroupList(group_name, members, false, listener)) {
			DialogHelper.showRequestFailed(context, rootLayout, null);
		}	
	}
	
	/**
	 * Requests the detail of group_id through GroupManager; toggleFavoriteGroup calls it on its
	 * removal path.
	 */
	public void createGroupWithId(int group_id, GroupManager.StatusListener listener) {
		if (!GroupManager.requestGroupDetail(group_id, listener)) {
			DialogHelper.showRequestFailed(context, rootLayout, null);
		}	
	}
	
	/**
	 * Looks the name up in the local group table, so it sees only groups already stored there.
	 */
	public boolean isGroupNameExists(String group_name) {
		GroupDao dao = (GroupDao)SQLiteSet.getTableFor(GroupDao.class);
		return dao.existsByName(group_name);
	}
	
	/**
	 * The anchor's selected state is flipped before any request is made. A previously selected
	 * anchor takes the removal path, using the id found by name, and an unselected one creates a
	 * favorite group from the room. Both listeners only show a toast for the status.
	 */
	public void toggleFavoriteGroup(View _anchor, final RoomObject room, final String groupName) {
		final boolean group_checked = _anchor.isSelected();
		_anchor.setSelected(!group_checked);
		
		// 선택된 상태
		if (group_checked) {	
			
			// The id of the group with this name is the one removed.
			int group_index = GroupManager.getGroupIdByName(groupName);
			
			GroupManager.StatusListener listener = new GroupManager.StatusListener() {
				
				@Override
				public void onStatus(int status, int code, int arg) {
					// 200 counts as success; any other status shows the create-failed message, on
					// this removal path too.
					if (status == 200) {
						ToastUtil.show(context,
								getResources().getString(R.string.favorite_msg_deletegroup));
						
					} else {
						ToastUtil.show(context, getResources().getString(R.string.favorite_msg_creategroup_failed));
					}									
				}
				
				@Override
				public void onComplete(Object obj) {
				}
			};
			
			createGroupWithId(group_index, listener);		
		} else {
			GroupManager.StatusListener listener = new GroupManager.StatusListener() {
				
				@Override
				public void onStatus(int status, int code, int arg) {
					if (status == 200) {
						ToastUtil.show(context,
								getResources().getString(R.string.favorite_msg_creategroup));
					} else {
						ToastUtil.show(context, getResources().getString(R.string.favorite_msg_creategroup_failed));
					}								
				}
				
				@Override
				public void onComplete(Object obj) {
				}
			};
			
			createFavoriteGroup(room, groupName, listener);		
		}	
		
	}
	
	/**
	 * Each member's number must be a valid phone or a landline. The first number that is neither
	 * shows a toast with that number and stops without creating anything. The name is escaped
	 * before createGroup, so the duplicate check compares the escaped form.
	 */
	public void createFavoriteGroup(RoomObject room, String groupName, GroupManager.StatusListener listener) {
		ArrayList<ContactObject> members = ContactSyncManager.toContactList(room.getList(), false); 				
		
		for (ContactObject contact : members) {
			// 멤버들의 전화번호를 뽑아서 check
			boolean valid_phone = PhoneNumberUtil2.isValidPhone(contact.getPhoneNumber());
			boolean valid_other_phone = PhoneNumberUtil2.isLandlineNumber(contact.getPhoneNumber());
			
			if (!valid_phone && !valid_other_phone) {						
				String invalid = String.format(context.getResources().getString(R.string.popup_msg_group_invalid_member),
						contact.getPhoneNumber());
				ToastUtil.show(context, invalid);
				return;
			}
		}
		
		groupName = GroupManager.escapeQuote(groupName);

		createGroup(groupName, members, listener);
	}
	
	public ArrayList<ContactObject> getSelectedMembers(RoomObject room) {
		ArrayList<MemberValueExtractor> list = room.getList();
		ArrayList<MemberValueExtractor> selectedList = new ArrayList<MemberValueExtractor>();
		
		// Returns null when the room has no members, but an empty list when members exist and none
		// is selected.
		if (list == null || list.size() == 0) {
			return null;
		}
		
		for (MemberValueExtractor member : list) {
			if (member.getSelected()) {
				selectedList.add(member);
			}
		}
		
		return ContactSyncManager.toContactList(selectedList, false); 
	}
	
	/**
	 * Orders contacts by display name with a Korean-locale collator. As an inner class it needs an
	 * enclosing page instance, and each comparator holds its own Collator.
	 */
	public class ContactNameComparator implements Comparator<ContactObject> {
     	public final Collator collator = Collator.getInstance(Locale.KOREA);

		@Override
		public int compare(ContactObject lhs, ContactObject rhs) {
			// order by display name
			String lValue = lhs.getDisplayName();
			String rValue = rhs.getDisplayName();
			
			int result = collator.compare(lValue, rValue);
			
			return result;
		}
	}

    /**
     * On finger up, closes the bottom sheet and, where the billing type is selectable, the billing
     * sheet, if each is on screen. It returns true for every event, so touches never pass on.
     * bottomLayout, bottomBackgroundLayout and billingLayout must be set before it fires.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.debug(this, "devuser onTouch() view=[%s]", v);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (bottomLayout.isShown()) {
                    hideBottomLayout(bottomBackgroundLayout, bottomLayout);
                }

                if (CallPermissionChecker.isBillingTypeSelectable(context)) {

                    if (billingLayout.isShown()) {
                        hideBottomLayout(bottomBackgroundLayout, billingLayout);
                    }
                }
            }

            return true;
        }
    };
    

}
