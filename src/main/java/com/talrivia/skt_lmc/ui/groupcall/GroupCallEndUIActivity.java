/*
 * Screen shown after a group call ends. It copies the current room from the shared runtime
 * storage, applies the cast flag and speaker count passed in the intent, and shows that copy in a
 * GroupCallEndLayout before releasing the runtime. If the runtime or its room is missing, the
 * activity finishes at once. Seven seconds after creation a timer finishes it unless
 * isReturningFromCall or isUiLocked has been set by then. Both flags are static, so they are
 * shared by every instance and reset in each onCreate.
 */
package com.talrivia.skt_lmc.ui.groupcall;


import unnamed.Logger;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.storage.object.RoomObject;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.AbstractBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BaseLayout;
import unnamed.DebugLog;
import unnamed.EventBus;
import unnamed.EventMessage;
import unnamed.GroupCallEndLayout;
import unnamed.ServiceMonitor;
import unnamed.SubTitleView;

public class GroupCallEndUIActivity extends AbstractBaseActivity {
    public static boolean isReturningFromCall;
    public static boolean isUiLocked;

    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // The back key is consumed only on key-up, and only when the root layout's onBackKey
            // reports it handled the key.
            return keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && GroupCallEndUIActivity.this.rootLayout.onBackKey();
        }
    };

    public final void scheduleAutoFinish() {
        // The TimerTask runs on the timer's own thread, not the main thread. The flags are read
        // when it fires, 7000 ms later, so setting either one before then keeps the screen open.
        new Timer().schedule(new TimerTask() {
            public void run() {
                if (!GroupCallEndUIActivity.isReturningFromCall && !GroupCallEndUIActivity.isUiLocked) {
                    GroupCallEndUIActivity.this.finish();
                }
            }
        }, 7000);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug("GroupCallEndUIActivity", "onActivityResult:" + requestCode + " result:" + resultCode);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this, "onCreate");
        new ServiceMonitor(this);
        initRootLayout(this, R.layout.activity_main);
        com.talrivia.skt_lmc.storage.Runtime rt = Storage.getInstance().getRuntime();
        if (rt == null) {
            finish();
            return;
        }
        RoomObject from = rt.getRoom();
        if (rt.getRoom() == null) {
            finish();
            return;
        }
        // The room is copied so the layout keeps its data after freeRuntime releases the runtime
        // below. The group id is also read before that release.
        RoomObject to = new RoomObject();
        to.assign(from);
        Intent intent = getIntent();
        // getBoolean and getInt give false and 0 when a key is missing from the extras.
        to.setCast_flag(intent.getExtras().getBoolean("cast_flag"));
        to.setSpeaker_count(Integer.valueOf(intent.getExtras().getInt("speaker_count")));
        GroupCallEndLayout layout = new GroupCallEndLayout(this.rootLayout, to, from.getHistoryObject().getGroupId());
        this.rootLayout.pushLayout(layout, false);
        Storage.getInstance().freeRuntime("GroupCallEndUI/onCreate");
        new Handler();
        // Reset before the timer is scheduled, so flags left over from an earlier instance cannot
        // keep this one open.
        isReturningFromCall = false;
        isUiLocked = false;
        this.rootLayout.setOnKeyListener(this.keyListener);
        this.rootLayout.setFocusableInTouchMode(true);
        layout.onExit();
        scheduleAutoFinish();
    }

    public void onDestroy() {
        EventMessage.Builder eventBuilder = new EventMessage.Builder();
        // Other components receive this event type on the EventBus whenever the screen is
        // destroyed.
        eventBuilder.setType(10021);
        EventBus.post(eventBuilder.build());
        Logger.debug(this, "onDestroy");
        super.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onResume() {
        super.onResume();
        Logger.debug(this, "onResume");
    }

    @Override
    public void onRootBackPressed() {
        finish();
        // The removal transition is used only when the top child of the root layout is a
        // SubTitleView.
        if ((BaseLayout) this.rootLayout.getChildAt(this.rootLayout.getChildCount() - 1) instanceof SubTitleView) {
            overridePendingTransition(0, R.animator.layout_remove);
        }
    }
}
