/*
 * Rewrites an EditText's content as a formatted phone number on each change once it is longer than
 * three characters, and moves the cursor to the end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FormattingTextWatcher implements TextWatcher {
    public final EditText editText;
    public String lastFormatted;

    public FormattingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText re-enters this callback. The new text equals lastFormatted and is skipped, which
        // stops the rewrite from looping.
        if (!s.toString().equals(lastFormatted) && s.toString().length() > 3) {
            lastFormatted = PhoneFormatter.formatPhoneNumber(s.toString());
            editText.setText(lastFormatted);
            editText.setSelection(lastFormatted.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
