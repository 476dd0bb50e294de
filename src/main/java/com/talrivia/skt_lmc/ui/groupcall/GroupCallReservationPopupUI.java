/*
 * Popup activity that tells the user a group call reservation was cancelled or rejected. onCreate
 * builds the text from intent extras. onAttachedToWindow, which runs after the content view
 * exists, shows that text in a PopupNormalDialog anchored to the popup layout. The right button
 * and the back key both finish the activity, while the left button does nothing.
 */
package com.talrivia.skt_lmc.ui.groupcall;

import android.content.Intent;
import android.os.Bundle;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.activity.AbstractBaseActivity;

import unnamed.ContactSyncManager;
import unnamed.DateChecker;
import unnamed.HistoryManager;
import unnamed.PopupNormalDialog;

public class GroupCallReservationPopupUI extends AbstractBaseActivity {
    /**
     * Starts empty and is set once in onCreate, which runs before onAttachedToWindow shows it.
     */
    public String message = "";

    @Override
    public void onRootBackPressed() {
        finish();
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PopupNormalDialog dialog = new PopupNormalDialog(this, findViewById(R.id.LAYOUT_POPUP));
        dialog.setContent(null, this.message, -1, -1);
        dialog.setListener(new PopupNormalDialog.PopupButtonListener() {
            public void onLeftClick() {
            }

            public void onRightClick() {
                GroupCallReservationPopupUI.this.finish();
            }
        });
        dialog.showAtAnchor();
    }

    public void onBackPressed() {
        super.onBackPressed();
        onRootBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_call_popup);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String message = intent.getStringExtra("message");
        String number = intent.getStringExtra("number");
        String name = intent.getStringExtra("name");
        String sid = intent.getStringExtra("sid");
        // Without both a number and a name, the message extra is shown as sent, and the type and
        // sid are ignored.
        if (number == null || name == null) {
            this.message = message;
            return;
        }
        // The contact's display name is preferred. The raw number is used when no contact matches.
        String wrappedName = ContactSyncManager.findDisplayNameByNumber(getApplicationContext(), number);
        if (wrappedName == null) {
            wrappedName = number;
        }
        // "cancel" also removes the reservation's history entry when DateChecker accepts its sid.
        // Any other type gets the reject text and keeps its history.
        if (type.equals("cancel")) {
            if (DateChecker.isValid(sid)) {
                HistoryManager.deleteHistory(sid);
            }
            this.message = getResources().getString(R.string.popup_msg_group_call_reserve_cancel,
                    new Object[]{wrappedName});
            return;
        }
        this.message = getResources().getString(R.string.popup_msg_group_call_reserve_reject,
                new Object[]{wrappedName});
    }

}
