/*
 * Runs a settings panel where the user enters a title, picks one of four share rows and can open
 * an optional password area before confirming. Text watchers keep the delete icons and the title
 * counter in step with the two edit fields. onClick dispatches on view id: share rows update
 * selectedShareTarget and the radio states, the expand icon toggles the password area, and confirm
 * sends the chosen row id, title and password to shareListener before closing. On creation it
 * posts an info popup half a second later unless a stored preference says it should not appear
 * again.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

public class OpenListenView extends SubTitleView
        implements View.OnClickListener {
    /**
     * Shows the title delete icon only while there is text, and rewrites the counter on every
     * change; typing "abc" gives "3/30".
     */
    public final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            titleDeleteButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            titleCountView.setText(length + "/30");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Only toggles the password delete icon; the password has no counter.
     */
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            passwordDeleteButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public EditText titleEdit;
    public TextView titleCountView;
    public ImageView titleDeleteButton;
    public RadioButton kakaoRadio;
    public RadioButton bandRadio;
    public RadioButton smsRadio;
    public RadioButton moreRadio;
    public EditText passwordEdit;
    public ImageView passwordDeleteButton;
    public RelativeLayout passwordLayout;
    public ImageView expandIcon;
    /**
     * Tracks whether the password area is visible; each click on the expand icon flips it.
     */
    public boolean moreSettingExpanded = false;
    /**
     * Holds the view id of the chosen share row, not an index, and that id is what shareListener
     * receives. It is 0 until initViews calls resetShareSelection.
     */
    public int selectedShareTarget = 0;
    public final GroupCallMemberTabUI.OpenListenSettingListener shareListener;
    public final String TAG = OpenListenView.class.getSimpleName();

    public OpenListenView(RootLayout rootLayout, int subTitleId, int requestCode, GroupCallMemberTabUI.OpenListenSettingListener shareListener) {
        super(rootLayout, subTitleId, requestCode);
        this.shareListener = shareListener;
        // The handler must be set before initViews, because initViews posts the delayed popup
        // through it.
        this.handler = this.rootLayout.getHandler();
        initViews();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_OPEN_LISTEN_CLOSE_BTN:
                onBackPressed();
                break;
            // An empty title shows a toast and keeps the panel open. Otherwise the password is
            // read even when its area is collapsed, so an earlier entry is still sent.
            case R.id.ID_OPEN_LISTEN_CONFIRM_BTN:
                final String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(titleEdit.getText())) {
                    ToastUtil.show(context, context.getString(R.string.group_channel_error_no_title));
                    return;
                }
                final String password = passwordEdit.getText().toString();
                shareListener.onSettingSelected(selectedShareTarget, title, password);
                onBackPressed();
                break;
            // The four radios are updated by hand so that exactly one stays checked. Clicks land
            // on the row layouts, since only the rows are given this listener.
            case R.id.ID_OPEN_LISTEN_SHARE_VIA_BNAD_LY:
                kakaoRadio.setChecked(false);
                bandRadio.setChecked(true);
                smsRadio.setChecked(false);
                moreRadio.setChecked(false);
                selectedShareTarget = v.getId();
                break;
            case R.id.ID_OPEN_LISTEN_SHARE_VIA_KAKAO_LY:
                kakaoRadio.setChecked(true);
                bandRadio.setChecked(false);
                smsRadio.setChecked(false);
                moreRadio.setChecked(false);
                selectedShareTarget = v.getId();
                break;
            case R.id.ID_OPEN_LISTEN_SHARE_VIA_MORE_LY:
                kakaoRadio.setChecked(false);
                bandRadio.setChecked(false);
                smsRadio.setChecked(false);
                moreRadio.setChecked(true);
                selectedShareTarget = v.getId();
                break;
            case R.id.ID_OPEN_LISTEN_SHARE_VIA_SMS_LY:
                kakaoRadio.setChecked(false);
                bandRadio.setChecked(false);
                smsRadio.setChecked(true);
                moreRadio.setChecked(false);
                selectedShareTarget = v.getId();
                break;
            // Collapsing also hides the keyboard, because the password field inside the hidden
            // area may have had focus. The icon resource differs below Lollipop.
            case R.id.OPEN_LISTEN_MORE_SETTING_EXPAND:
                if (moreSettingExpanded) {
                    moreSettingExpanded = false;
                    passwordLayout.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        expandIcon.setImageResource(R.drawable.open_listen_arrow_open_selector);
                    } else {
                        expandIcon.setImageResource(R.drawable.btn_option_open);
                    }
                    hideSoftInput();
                } else {
                    moreSettingExpanded = true;
                    passwordLayout.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        expandIcon.setImageResource(R.drawable.open_listen_arrow_close_selector);
                    } else {
                        expandIcon.setImageResource(R.drawable.btn_option_close);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void initViews() {
        titleEdit = findViewById(R.id.ID_OPEN_LISTEN_TITLE);
        titleEdit.addTextChangedListener(titleWatcher);
        titleCountView = findViewById(R.id.ID_OPEN_LISTEN_TITLE_INPUT_COUNT);
        // The counter is set from the current length here because the watcher runs only on later
        // changes.
        titleCountView.setText(titleEdit.length() + "/30");
        titleDeleteButton = findViewById(R.id.ID_OPEN_LISTEN_TITLE_DEL);
        titleDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setText("");
            }
        });

        findViewById(R.id.ID_OPEN_LISTEN_CONFIRM_BTN).setOnClickListener(this);
        findViewById(R.id.ID_OPEN_LISTEN_CLOSE_BTN).setOnClickListener(this);
        findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_KAKAO_LY).setOnClickListener(this);
        findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_BNAD_LY).setOnClickListener(this);
        findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_SMS_LY).setOnClickListener(this);
        findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_MORE_LY).setOnClickListener(this);
        kakaoRadio = findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_KAKAO_BTN);
        bandRadio = findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_BAND_BTN);
        smsRadio = findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_SMS_BTN);
        moreRadio = findViewById(R.id.ID_OPEN_LISTEN_SHARE_VIA_MORE_BTN);
        passwordLayout = findViewById(R.id.OPEN_LISTEN_MORE_SETTING_PW_LY);
        passwordLayout.setVisibility(View.GONE);
        // Must follow the four radio lookups, since it calls setChecked on them.
        resetShareSelection();

        expandIcon = findViewById(R.id.OPEN_LISTEN_MORE_SETTING_EXPAND);
        expandIcon.setOnClickListener(this);
        passwordEdit = findViewById(R.id.ID_OPEN_LISTEN_PW_EDIT);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordDeleteButton = findViewById(R.id.ID_OPEN_LISTEN_PW_EDIT_DEL);
        passwordDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        // Starts hidden because the field is empty and the watcher has not run yet.
        passwordDeleteButton.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The preference is read when the runnable fires, not when it is posted.
                boolean neverShow = PrefStore.getBoolean(OpenListenView.this.context, "open_listen_never_show", false);
                if (!neverShow) {
                    showInfoPopup();
                }
            }
        }, 500);
    }

    /**
     * Sets the default share row, checking its radio and unchecking the other three.
     */
    public final void resetShareSelection() {
        kakaoRadio.setChecked(true);
        bandRadio.setChecked(false);
        smsRadio.setChecked(false);
        moreRadio.setChecked(false);
        selectedShareTarget = R.id.ID_OPEN_LISTEN_SHARE_VIA_KAKAO_LY;
    }

    public final void showInfoPopup() {
        Log.d(TAG, "showOpenListenInfoPopup E");
        InfoPopup popup = new InfoPopup(context, rootLayout);
        popup.initView();
        popup.setCallback(new InfoPopup.PopupCallback() {
            @Override
            public void onNeverShowAgain() {
                // Writes the same key that initViews reads, so later panels skip the popup.
                PrefStore.putBoolean(OpenListenView.this.context, "open_listen_never_show", true);
            }

            @Override
            public void onClose() {

            }
        });
        popup.showAtAnchor();
    }

    @Override
    public void hideSoftInput() {
        Log.d(TAG, "hideSoftInput()");
        // Uses this view's window token, so the keyboard is hidden for the window that holds the
        // panel.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
