/*
 * Drives the phone-verification step of joining. The user confirms or types a phone number and
 * asks the server to send an SMS code. The code is then typed in, or filled in by an SMS receiver
 * that presses the next button itself. Pressing request stores the number, starts a 90-second
 * countdown on a background Timer and sends the SMS request; a SUCCEEDED reply or a matching code
 * check leads to the join request and then to the intro activity. Network callbacks and the timer
 * thread reach views only through posted runnables, and destroy must run to unregister the
 * receiver and cancel the timer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ui.RootLayout;
import com.talrivia.skt_lmc.ui.activity.IntroActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class JoinStep3Page extends BaseLayout {
    private final EditText phoneEdit;
    private final EditText authCodeEdit;
    private final Button requestButton;
    private final Button nextButton;

    /**
     * Registered with the activity in the constructor and unregistered in destroy, so the two
     * calls must stay paired.
     */
    private SmsReceiver smsReceiver;
    /**
     * Current countdown and the Timer running it; both are null when no countdown is active, and
     * startAuthTimer replaces them together.
     */
    private AuthTimerTask authTask;
    private Timer authTimer;
    /**
     * Looked up in startAuthTimer, so these are null until the first request; the timer task
     * writes to authTimerText and must only run after that lookup.
     */
    private LinearLayout authLayout;
    private TextView authTimerText;

    /**
     * True once the code field holds exactly 4 characters while the phone field holds a valid
     * number; it alone decides whether the next button is enabled and whether its click goes
     * ahead.
     */
    private boolean authRequested = false;

    /**
     * Countdown run once per second starting at once, from 90 down to 0, so the text shows 91
     * values over about 90 seconds. It runs on the Timer thread, hence the synchronized counter
     * and the posted text update.
     */
    private class AuthTimerTask extends TimerTask {
        private int _remainSec;

        public AuthTimerTask(){
            _remainSec = 90;
        }

        /**
         * Read from the UI thread by resetAuthFields while the Timer thread decrements it.
         */
        public synchronized int getRemainingSeconds(){
            return _remainSec;
        }

        public synchronized void decrement(){
            _remainSec--;
        }

        @Override
        public void run() {
            // Formatted on the Timer thread before posting, so the posted runnable shows this
            // tick's value rather than a later one.
            final String remainInfoString = context.getString(R.string.intro_step2_auth_timer, _remainSec);

            authTimerText.post(new Runnable() {
                @Override
                public void run() {
                    authTimerText.setText(remainInfoString);
                }
            });

            Logger.debug(this, "tester timer [%d]", _remainSec);
            // At 0 the stored number is dropped and the page is reset for another request;
            // stopAuthTimer cancels this task so no further tick is scheduled, though the
            // decrement below still runs once more.
            if(_remainSec == 0) {
                PrefStore.remove(context, "phone_no");
                resetForReRequest();
                stopAuthTimer();
            }
            decrement();
        }
    }

    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Logger.debug(this, "tester onTextChanged() s [%s]", s.toString());

            if(PhoneNumberUtil2.isValidPhone(s.toString())){
                Logger.debug(this, "tester onTextChanged() true");
                requestButton.setEnabled(true);
            }else{
                requestButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-applies authRequested to the next button; editing the number alone does not
            // change that flag.
            updateNextButton();
        }
    };

    private final TextWatcher authCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Logger.debug(this, "tester onTextChanged() s [%s]", s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 4 characters with a valid phone sets the flag, and any other length clears
            // it; with 4 characters but an invalid phone the flag keeps its previous value.
            if(s.length() == 4){
                if(PhoneNumberUtil2.isValidPhone(phoneEdit.getText().toString())){
                    authRequested = true;
                }
            }else{
                authRequested = false;
            }

            updateNextButton();
        }
    };

    /**
     * Builds the page and wires its widgets. requestButton and authCodeEdit are final fields
     * assigned later in this body, so the listeners and the posted runnable created before those
     * assignments only read them when they fire. Any number stored under phone_no is removed
     * first, so a number is kept only once a request is made.
     */
    @SuppressWarnings("MissingPermission")
    public JoinStep3Page(RootLayout rootLayout)
    {
        super(rootLayout, R.layout.join_step3);

        GoogleAnalyticsLogger.sendCodeEvent(3, context);

        PrefStore.remove(context, "phone_no");
        String phoneNumber = PhoneInfo.getPhoneNumber(context);

        phoneEdit = (EditText)findViewById(R.id.ID_INTRO_STEP3_HP_EDIT);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.addTextChangedListener(new FormattingTextWatcher(phoneEdit));

        // A null device number means the user must type it, so the field stays editable and the
        // keyboard is raised; otherwise the field is locked to the device number.
        if (phoneNumber == null) {
            phoneEdit.setEnabled(true);

            // 전화번호를 가져올 수 없는 경우 키보드 올리기
            phoneEdit.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneEdit, InputMethodManager.SHOW_FORCED);

                    // Runs after layout, when authCodeEdit is assigned; in this case the code
                    // field starts disabled, and only the SMS receiver's marker branch enables it
                    // again.
                    authCodeEdit.setEnabled(false);
                }
            });
        } else {
            phoneEdit.setEnabled(false);
        }

        // Setting the text here fires only the formatting watcher, because phoneWatcher is
        // attached afterwards; that is why the request button's first state is set at the end of
        // the constructor.
        phoneEdit.setText(phoneNumber);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard send action issues the SMS request directly, without starting the
                // countdown or storing phone_no as the button does; returning false leaves the
                // action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if(requestButton.isEnabled()) {
                        if (NetworkChecker.isNetworkConnected(context)) {
                            requestAuthCode();
                        }
                    }

                    handled = false;
                }
                return handled;
            }
        });
        phoneEdit.addTextChangedListener(phoneWatcher);

        requestButton = (Button)findViewById(R.id.ID_INTRO_STEP3_AUTH_BTN_REQUEST);
        requestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromInputMethod(phoneEdit.getWindowToken(), 0);

                // Order matters: the buttons are disabled and the countdown started before the
                // request, and the number is stored under phone_no so the countdown can remove it
                // again when it reaches 0.
                if(NetworkChecker.isNetworkConnected(context)) {
                    phoneEdit.setEnabled(false);
                    disableRequestButtons();
                    startAuthTimer();
                    Logger.debug(this, "tester editbox Number [%s]", phoneEdit.getText().toString());

                    PhoneInfo.setCachedNumber(null);
                    PrefStore.putString(context, "phone_no", phoneEdit.getText().toString());
                    requestAuthCode();
                    authCodeEdit.setText("");
                    authCodeEdit.requestFocus();
                }else {
                    ToastUtil.show(context, R.string.popup_error_invalid_network);
                }
            }
        });

        authCodeEdit = (EditText)findViewById(R.id.ID_INTRO_STEP3_AUTH_EDIT_NO);
        authCodeEdit.addTextChangedListener(authCodeWatcher);

        nextButton = (Button)findViewById(R.id.ID_INTRO_STEP3_BTN_NEXT);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rootLayout.setSoftInputVisible(phoneEdit, false);

                // Two gates in turn: the flag from the code watcher, then the 4-character length.
                // Both buttons are disabled before the network check, so with no network they stay
                // disabled after the toast.
                if(!authRequested) {
                    ToastUtil.show(context, R.string.intro_step3_auth_not_request);
                } else {
                    String authCode = authCodeEdit.getText().toString();
                    if (authCode.length() != 4) {
                        ToastUtil.show(context, R.string.intro_step3_auth_not_confirm);
                    } else {
                        disableRequestButtons();

                        if(NetworkChecker.isNetworkConnected(context)) {
                            checkAuthCode(authCode);
                        }else {
                            ToastUtil.show(context, R.string.popup_error_invalid_network);
                        }
                    }
                }
            }
        });

        // First enabled state, taken from a different validator than the one phoneWatcher uses,
        // because the text above was set before phoneWatcher was attached.
        requestButton.setEnabled(PhoneFormatter.isValidNumber(phoneEdit.getText().toString()));
        updateNextButton();
        registerSmsReceiver();
    }

    @Override
    public void destroy() {
        // Stops SMS delivery to this page and cancels the countdown before the base teardown.
        unregisterSmsReceiver();
        stopAuthTimer();
        super.destroy();
    }

    @Override
    public void resume() {

        super.resume();
    }

    private void registerSmsReceiver() {
        // Listens for the system SMS broadcast at one below SYSTEM_HIGH_PRIORITY, that is 999, so
        // it is ordered ahead of receivers with lower priorities.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        smsReceiver = new SmsReceiver();
        rootLayout.getActivity().registerReceiver(smsReceiver, filter);
    }

    private void unregisterSmsReceiver() {
        rootLayout.getActivity().unregisterReceiver(smsReceiver);
    }

    /**
     * Keeps only the digit characters, in order; for example "Code: 12-34" gives "1234". A null
     * source gives null, and a text with no digits gives an empty string.
     */
    private String extractDigits(String source) {
        String result = null;
        if(source != null){
            result = "";
            for(int i = 0; i < source.length(); i++){
                String token = source.substring(i, i + 1);
                if((Character.isDigit(source.charAt(i)))==true){
                    result += token;
                }
            }
        }

        return result;
    }

    /**
     * Asks the server to send the SMS code. Contact sync switches to single mode for the request
     * and back to default 300 ms after a reply, except in the HTTP_NOT_ACCEPTABLE branch, which
     * returns first. A false return means the request was not sent, and a failure dialog is shown
     * instead.
     */
    private void requestAuthCode() {

        ContactSyncManager.useSingleSyncMode();
        rootLayout.setSoftInputVisible(phoneEdit, false);

        boolean result = ServerRequests.requestSms(new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, String response) {
                // SUCCEEDED skips code entry and goes straight to the join request on the UI
                // thread; AVAILABLE only shows a toast.
                if (e.SUCCEEDED()) {
                    Logger.info("JoinStep3", "OLD_MEMBER.. Next Page.. raw_data = " + response);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestJoin();
                        }
                    });
                } else if (e.AVAILABLE()) {
                    Logger.info("JoinStep3", "New_Member...");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.intro_step3_auth_request);
                        }
                    });
                } else {
                    // NOT_ACCEPTABLE shows the server's text as a message when there is one;
                    // FORBIDDEN shows a toast formatted with 90, the countdown length.
                    if (e == TI2HTTP.EHTTP_ERROR.HTTP_NOT_ACCEPTABLE) {
                        if (response == null) {
                            return;
                        }

                        DialogHelper.showMessage(context, response, JoinStep3Page.this, null);
                        return;
                    } else if (e == TI2HTTP.EHTTP_ERROR.HTTP_FORBIDDEN) {
                        ToastUtil.show(context, context.getString(R.string.intro_step3_auth_later, 90));
                    } else {
                        Logger.info("JoinStep3", "What Memeber? : " + e.getCode());
                    }
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ContactSyncManager.useDefaultSyncMode();
                    }
                }, 300);
            }
        });

        if (result == false) {
            DialogHelper.showRequestFailed(context, rootLayout, null);
        }
    }

    /**
     * Sends the join request with every member field null. On any reply the loading indicator is
     * hidden. Success moves to the intro activity, and NOT_ACCEPTABLE shows the server text. Other
     * errors show an error dialog whose close closes all databases, clears preferences and
     * finishes the activity.
     */
    private void requestJoin() {
        boolean result = ServerRequests.requestJoin(null, null, null, null, null, new TI2HTTPRequestVerifier.IHttpResponse() {
            @Override
            public void onResult(TI2HTTP.EHTTP_ERROR e, String response) {
                Logger.info("JoinStep3", "reqJoin onResult(), e.SUCCEEDED() = " + e.SUCCEEDED() + ", e = " + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });

                if (e.SUCCEEDED()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            moveToIntroScreen();
                        }
                    });
                } else {
                    if (e == TI2HTTP.EHTTP_ERROR.HTTP_NOT_ACCEPTABLE) {
                        if (response == null) {
                            return;
                        }

                        // Called directly in the callback rather than posted through handler as
                        // the other branches are.
                        DialogHelper.showMessage(context, response, JoinStep3Page.this, null);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showMessage(context, context.getString(R.string.error_join), rootLayout, new DialogHelper.DialogCallback() {
                                    @Override
                                    public void onClose() {
                                        SQLiteSet.closeAll();
                                        PrefStore.clear(context);
                                        rootLayout.getActivity().finish();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        // If the request was not sent at all, loading is hidden here directly.
        if (result == false) {
            hideLoading();
            DialogHelper.showRequestFailed(context, rootLayout, null);
        }
    }

    /**
     * Sends the typed 4-digit code for verification and handles the reply on the UI thread: a
     * match proceeds to requestJoin, and a mismatch clears the code field.
     */
    private void checkAuthCode(final String num) {
        boolean result = ServerRequests.requestCert(num,
                new TI2HTTPRequestVerifier.IHttpResponse() {
                    @Override
                    public void onResult(final TI2HTTP.EHTTP_ERROR e, String response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e.SUCCEEDED()) {
                                    ToastUtil.show(context, R.string.intro_step3_auth_success);
                                    requestJoin();
                                } else {
                                    ToastUtil.show(context, R.string.intro_step3_auth_not_matched);
                                    resetAuthFields();
                                }
                            }
                        });
                    }
                });

        if (result == false) {
            DialogHelper.showRequestFailed(context, rootLayout, null);
        }
    }

    private void updateNextButton() {
        nextButton.setEnabled(authRequested);
    }

    private void disableRequestButtons() {
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(false);
                requestButton.setEnabled(false);
            }
        });
    }

    private void resetAuthFields() {
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(false);
                authCodeEdit.setText("");
                // Re-requesting is allowed only when no countdown exists or it has reached 0; for
                // example, with 42 seconds left the request button stays disabled.
                requestButton.setEnabled(authTask == null || authTask.getRemainingSeconds() == 0);
            }
        });
    }

    /**
     * Called from the timer thread at 0, so all view changes are posted. The phone field becomes
     * editable again only when the device number cannot be read, and the request button is
     * relabelled with a fixed text.
     */
    private void resetForReRequest(){
        nextButton.post(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(false);
                String phoneNumber = PhoneInfo.getPhoneNumber(context);
                phoneEdit.setEnabled(phoneNumber == null);
                authCodeEdit.setText("");
                requestButton.setEnabled(PhoneNumberUtil2.isValidPhone(phoneEdit.getText().toString()));
                requestButton.setText("인증번호 재요청");
            }
        });
    }

    /**
     * Starts the intro activity, finishes this one and records the current time as install_date;
     * analytics event 4 is sent here, outside the posted runnable.
     */
    private void moveToIntroScreen() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = rootLayout.getActivity();
                activity.startActivity(new Intent(context, IntroActivity.class));
                activity.overridePendingTransition(R.animator.layout_show, R.animator.layout_hide);
                activity.finish();

                long currentTimeInMillis = System.currentTimeMillis();
                PrefStore.putLong(context, "install_date", currentTimeInMillis);
                Logger.debug(this, "tester install_date = [%d]", currentTimeInMillis);
            }
        });

        GoogleAnalyticsLogger.sendCodeEvent(4, context);
    }

    /**
     * Cancels any previous countdown first so only one runs. A cancelled Timer cannot be
     * rescheduled, so a new Timer and task are made each time. The timer views are looked up
     * before scheduling because the task writes to authTimerText.
     */
    private void startAuthTimer(){
        stopAuthTimer();
        authTask = new AuthTimerTask();
        authTimer = new Timer();

        authLayout = (LinearLayout)findViewById(R.id.ID_INTRO_STEP3_AUTH_LAYOUT);
        authTimerText= (TextView)findViewById(R.id.ID_INTRO_STEP3_AUTH_TIMER);
        authTimerText.setVisibility(View.VISIBLE);
        authLayout.setVisibility(View.VISIBLE);
        // Zero delay and a 1000 ms period, so the first tick shows 90 at once.
        authTimer.schedule(authTask, 0, 1000);
    }

    /**
     * Null fields are skipped, so this can run from destroy, from startAuthTimer and from the task
     * itself.
     */
    private void stopAuthTimer(){
        if(authTimer != null) {
            authTimer.cancel();
            authTimer = null;
        }

        if(authTask != null){
            authTask.cancel();
            authTask = null;
        }
    }

    /**
     * Reads an incoming SMS and, if it matches the expected format built from its own digits,
     * fills in the code and presses next on the user's behalf.
     */
    public class SmsReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Logger.debug(this, "tester SMSReceiver onReceive()");
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                String rcvAuthCode = null;
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = null;

                if(bundle == null) {
                    return;
                }

                Object[] pdus = (Object[]) bundle.get("pdus");
                if(pdus == null) {
                    return;
                }

                msgs = new SmsMessage[pdus.length];

                // only the body of the last message part is kept
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    rcvAuthCode = msgs[i].getMessageBody();
                }

                // All digits in the body are joined into one string, which is put into the format
                // resource; the message matches only if the body contains that formatted text. For
                // example, a body whose only digits are 1, 2, 3, 4 gives magicNumber 1234.
                String magicNumber = extractDigits(rcvAuthCode);
                String format = rootLayout.getResources().getString(R.string.intro_step3_auth_sms_format);
                String expectedAuthCode = String.format(format, magicNumber);

                // On a match the code field is locked and filled, which fires authCodeWatcher;
                // performClick then runs the next button's checks, so the code is submitted only
                // if the flag is set and there are exactly 4 digits.
                if(rcvAuthCode.contains(expectedAuthCode)) {
                    authCodeEdit.setEnabled(false);
                    authCodeEdit.setText(magicNumber);
                    nextButton.setEnabled(true);
                    nextButton.performClick();
                } else if(rcvAuthCode.contains("T그룹on")){
                    authCodeEdit.setEnabled(true);
                    authCodeEdit.requestFocus();
                    Logger.error(this, "tester T그룹on sms parsing pail!!");
                }
            }
        }
    }
}
