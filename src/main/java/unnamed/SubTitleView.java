/*
 * Base class for layouts with a sub-title bar holding a back button and a title text view. The
 * constructor fills the title from a string resource and attaches the leave handler to the back
 * button and to the title area. setBackButtonBackground restyles the button later.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ui.RootLayout;

public abstract class SubTitleView extends BaseLayout {
    /**
     * The back button, the title (or its parent) and onBackPressed (this layout's close) all run
     * the same steps: hide the keyboard, then leave by the in-call route during a call, else the
     * normal one.
     */
    public SubTitleView(RootLayout rootLayout, int rootLayoutResId, int titleResId) {
        super(rootLayout, rootLayoutResId);
        ((ImageButton) findViewById(R.id.ID_SUB_TITLE_BTN_BACK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before either exit route runs.
                SubTitleView.this.hideSoftInput();

                if(PhoneInfo.isInCall(SubTitleView.this.context)) {
                    SubTitleView.this.rootLayout.onBackKey();
                } else {
                    SubTitleView.this.rootLayout.onBackPressed();
                }
            }
        });
        TextView titleTv = setTitle(titleResId);
        // When the title has a View parent, the handler goes on that parent so the whole title
        // area responds; otherwise it goes on the text view itself.
        if (titleTv.getParent() == null || !(titleTv.getParent() instanceof View)) {
            titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubTitleView.this.hideSoftInput();

                    if(PhoneInfo.isInCall(SubTitleView.this.context)) {
                        SubTitleView.this.rootLayout.onBackKey();
                    } else {
                        SubTitleView.this.rootLayout.onBackPressed();
                    }

                }
            });
        } else {
            ((View) titleTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubTitleView.this.hideSoftInput();

                    if(PhoneInfo.isInCall(SubTitleView.this.context)) {
                        SubTitleView.this.rootLayout.onBackKey();
                    } else {
                        SubTitleView.this.rootLayout.onBackPressed();
                    }
                }
            });
        }
    }

    public TextView setTitle(int titleResId) {
        TextView tv = (TextView) findViewById(R.id.ID_SUB_TITLE_TXT);
        // The text is resolved through context.getString, and the view is returned so the
        // constructor can reach its parent.
        tv.setText(this.context.getString(titleResId));
        return tv;
    }

    /**
     * The button is looked up by id on each call rather than kept in a field.
     */
    public void setBackButtonBackground(int resId) {
        ((ImageButton) findViewById(R.id.ID_SUB_TITLE_BTN_BACK)).setBackgroundResource(resId);
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();

        if(PhoneInfo.isInCall(this.context)) {
            this.rootLayout.onBackKey();
        } else {
            this.rootLayout.onBackPressed();
        }
    }
}
