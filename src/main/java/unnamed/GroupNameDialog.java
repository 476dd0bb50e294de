package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

/**
 * 텍스트 입력 팝업. 확인 버튼이나 키보드의 IME 액션으로 입력값을 리스너에 전달한다.
 */
public class GroupNameDialog extends PopupHelper {

	public TextView leftButton;
	public TextView rightButton;

	public EditText editText;
	/**
	 * This is static, so every dialog shares it and the last setup call wins. It is null until
	 * setup has run.
	 */
	public static String dismissMode;

	public GroupNameDialogListener listener;


	// Flags설정에 따라 해당 버튼의 enable/disable상태를 결정한다.
	public int emptyCheckFlags = 0;

	public GroupNameDialog(Context context, View anchorView) {
		super(context, anchorView);
		createPopupWithTouch(context, R.layout.popup_edit_new, true);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}


	/** 키보드의 IME 액션 입력과 우측 버튼 선택 시 동일하게 호출된다. */
	public final void submit() {
		// editText is assigned in setup, so calling submit before setup fails.
		String hint = editText.getHint().toString();

		// 입력값이 비어 있고 hint가 있으면 hint를 안내하고 종료한다.
		if (DateChecker.isEmpty(editText.getText().toString()) && !DateChecker.isEmpty(hint)) {
			ToastUtil.show(context, hint);
			return;
		}
		// This is reached only when there is input or the hint is empty.
		submitAfterAnimationUpgrade();


	}

	/** submit동작의 Delay실행을 위해 추가 한다. */
	private void submitAfterAnimationUpgrade() {

		// noDismiss 모드에서는 팝업을 닫지 않는다.
		if (!dismissMode.equals("noDismiss")) {
			dismiss();
		}

		// Runs on the Looper of the calling thread after 300 ms. The text is read then, after any
		// dismiss.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onSubmit(editText.getText().toString());
				}
			}
		}, 300);
	}
	@Override
	public void showAtAnchor() {
		super.showAtAnchor();
		// Focus and the keyboard follow 500 ms after showing. dismiss hides the keyboard after 100
		// ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateInputFocus(editText, true);
			}
		}, 500);
	}

	/** 현재 설정된 EditText를 반환한다. */
	public EditText getEditText() {
		return editText;
	}

	/** 방 번호 안내 영역을 표시하고 EditText의 상단 여백을 조정한다. */
	public void showOpenListenRoom(String roomNo) {
		((LinearLayout) contentView.findViewById(R.id.ID_POPUP_EDIT_OPEN_LISTEN)).setVisibility(View.VISIBLE);
		((TextView) contentView.findViewById(R.id.ID_POPUP_EDIT_OPEN_LISTEN_ROOM_NO)).setText(roomNo);
		// The cast requires editText's parent to be a LinearLayout; otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.popup_edit_margin_top);
		editText.setLayoutParams(layoutParams);
	}


	/**
	 * @param title
	 *            다이얼로그 타이틀 문자열 리소스 아이디
	 * @param text
	 *            초기값. "noDismiss"이면 입력창에 넣지 않고 submit 시 팝업을 닫지 않는다.
	 * @param hint
	 *            EditText의 Hint
	 * @param maxInputCount
	 *            사용하지 않음
	 * @param titleType
	 *            사용하지 않음
	 * @param createFileType
	 *            단일 라인 입력 여부
	 * @param isNewLine
	 *            EditText의 IME 옵션
	 */
	public void setup(int title, String text, String hint, int maxInputCount,int titleType, boolean createFileType,
			int isNewLine) {

		TextView titleView = (TextView)contentView.findViewById(R.id.ID_POPUP_EDIT_TITLE);
		titleView.setText(title);

		// A null text selects "dismiss". Any other text is stored as the mode, but only
		// "noDismiss" is ever compared.
		if(text != null) {
			dismissMode = text;
		} else {
			dismissMode = "dismiss";
		}

		// Methods that touch editText need this assignment, so setup must run before them.
		editText = (EditText) contentView.findViewById(R.id.ID_POPUP_EDIT);

		// noDismiss 모드에서는 초기값을 입력하지 않는다.
		if(!dismissMode.equals("noDismiss")) {
			// initialize EditText with text
			editText.setText(text);
		}

		editText.setSingleLine(createFileType);

		// hint must not be null, because isEmpty is called on it.
		if (!hint.isEmpty()) {
			editText.setHint(hint);
		}

		// IME_ACTION_NONE이 아니면 지정한 IME 액션 입력 시 submit 한다.
		editText.setImeOptions(isNewLine);
		// Returning false leaves the action unconsumed, so the default IME handling still runs.
		if (isNewLine != EditorInfo.IME_ACTION_NONE) {
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the configured action submits; other actions are ignored.
					if (actionId == isNewLine) {
						submit();
					}
					return false;
				}
			});
		}

		leftButton = (TextView) contentView.findViewById(R.id.ID_POPUP_EDIT_BTN_LEFT_NEW);
		rightButton = (TextView) contentView.findViewById(R.id.ID_POPUP_EDIT_BTN_RIGHT_NEW);

		leftButton.setOnClickListener(buttonClickListener);
		rightButton.setOnClickListener(buttonClickListener);

		// 좌/우 버튼에 대한 활성화 설정을 검사 조건에 따라 설정한다.
		checkEmpty2(text);
	}

	/** set EditText Hint */
	public void setHint(String hintText) {
		editText.setHint(hintText);
	}

	public final View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ID_POPUP_EDIT_BTN_LEFT_NEW:
				dismiss();
				// Cancel always dismisses, whatever dismissMode is, and notifies the listener 300
				// ms later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onCancel();
						}
					}
				}, 300);
				break;
			case R.id.ID_POPUP_EDIT_BTN_RIGHT_NEW:
				submit();
				break;
			}
		}
	};

	/**
	 * EditText의 RawInputType을 설정한다.
	 */
	public void setInputType(int aType) {
		editText.setRawInputType(aType);
	}

	public final void checkEmpty2(String s) {
		Logger.debug("checkEmpty(): s=["+s+"]" );

		// 비어 있을 때 flag 0x2는 좌측 버튼을, 0x1은 우측 버튼을 비활성화한다.
		if (TextUtils.isEmpty(s)) {
			// Empty text only disables the buttons whose bit is set and never re-enables the
			// others. With flags 3, both are disabled; any text enables both.
			if ((emptyCheckFlags & 2) != 0) {
				leftButton.setEnabled(false);
			}
			if ((emptyCheckFlags & 1) != 0) {
				rightButton.setEnabled(false);
			}
		} else {
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);
		}
	}

	public void setEditText(String text) {
		editText.setText(text);
		// Moves the cursor to the end. A null text throws here.
		editText.setSelection(text.length());
		checkEmpty2(text);

	}

	/**
	 * Limits the input to maxLength characters; input beyond it is cut and the message is shown.
	 */
	public void setMaxLength(int maxLength, final String message) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = super.filter(source, start, end, dest, dstart, dend);
				if (result != null && message != null) {
					ToastUtil.show(context, message);
				}
				return result;
			}
		} });
	}

	public void setPopupFocusable(boolean focusable) {
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

	}

	@Override
	public void dismiss() {
		super.dismiss();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateInputFocus(editText, false);
			}
		}, 100);

	}

	/**
	 * Popup 창의 입력 포커스 상태를 설정한다. 입력을 토글링 할 때에도 사용할 수 있다.
	 */
	public final void updateInputFocus(EditText editText, boolean focus) {

		// The keyboard is shown for the argument, while focus settings go to the editText field.
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (focus) {
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			this.editText.setEnabled(true);
			this.editText.setFocusable(true);
			this.editText.setFocusableInTouchMode(true);
			this.editText.requestFocus();
		} else {
			if (editText != null) {
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}

	public void setListener(GroupNameDialogListener listener) {
		this.listener = listener;
	}

	public interface GroupNameDialogListener {
		void onSubmit(String inputString);

		void onCancel();
	}

	@Override
	public void onNotify(int notifyId, String notifyMsg) {
	}

}
