/*
 * Two-button message dialog. showPopup inflates popup_favorite, fills in the title and body, and
 * wires the buttons; show() then displays the dialog. show() can also dismiss it after
 * dismissDelayMs and caps the body's height. A button tap dismisses first and calls the
 * PopupListener 100 ms later, so the callback runs once the dialog is gone. showPopup must run
 * before show(), because show() reads contentsView, which only showPopup assigns.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

@SuppressLint({ "ViewConstructor" })
public class MessagePopupDialog extends Dialog {

    // onConfirm comes from the right button, and from the left when type is 1; onCancel comes from
    // the left button otherwise, and from the timed dismissal.
    public interface PopupListener {

        void onConfirm();

        void onCancel();
    }

    public final Context  context;

    public PopupListener listener;

    public TextView       contentsView;

    // Zero or negative turns off the timed dismissal in show().
    public long           dismissDelayMs;

    public MessagePopupDialog( Context context ) {

        super( context );
        this.context = context;
    }

    @Override
    public void show() {

        super.show();

        if( dismissDelayMs > 0 ) {

            // new Handler() binds to the calling thread's Looper, so show() has to run on a thread
            // with one. The isShowing check keeps a dialog already closed by a button from also
            // reporting onCancel.
            new Handler().postDelayed( new Runnable() {

                @Override
                public void run() {

                    if( isShowing() ) {
                        dismiss();

                        if( listener != null ) {
                            listener.onCancel();
                        }
                    }
                }
            }, dismissDelayMs );
        }

        // The 100 ms wait lets layout measure contentsView first. If the body is taller than
        // popup_msg_max_height, e.g. 900 px against a 600 px max, the frame is clamped to 600 px,
        // the scroll paddings are applied and the bottom view is shown.
        new Handler().postDelayed( new Runnable() {

            @Override
            public void run() {

                int contentsHeight = contentsView.getMeasuredHeight();
                Resources resources = context.getResources();
                int maxHeight = resources.getDimensionPixelSize( R.dimen.popup_msg_max_height );

                if( contentsHeight > maxHeight ) {
                    FrameLayout layout = (FrameLayout) findViewById( R.id.ID_POPUP_MSG_LAYOUT );
                    layout.setLayoutParams( new LinearLayout.LayoutParams( layout.getMeasuredWidth(), maxHeight ) );

                    ScrollView view = (ScrollView) findViewById( R.id.ID_POPUP_MSG_SCROLL );
                    view.setPadding( view.getPaddingLeft(), KeyboardUtil.getDimensionPixelSize2( context, R.dimen.popup_msg_padding_top ), view.getPaddingRight(),
                            view.getPaddingBottom() );

                    contentsView.setPadding( contentsView.getPaddingLeft(), contentsView.getPaddingTop(), contentsView.getPaddingRight(),
                            KeyboardUtil.getDimensionPixelSize2( context, R.dimen.popup_msg_padding_bottom ) );

                    findViewById( R.id.ID_POPUP_MSG_SCROLL_BOTTOM ).setVisibility( View.VISIBLE );
                }
            }
        }, 100 );
    }

    public void showPopupFromResource( int resId, String contents, int type, int resIdLeft, int resIdRight ) {

        showPopup( context.getResources().getString( resId ), contents, type, resIdLeft, resIdRight );
    }

    public void showPopup( String title, String contents, int type, int resIdLeft, int resIdRight ) {

        // Android requires requestWindowFeature before setContentView; if inflation throws, the
        // method returns with no views filled or buttons wired.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        try {

            setContentView( R.layout.popup_favorite );
        }
        catch( Exception e ) {

            return;
        }
        // Full-screen window with a transparent background, so only the inflated layout draws the
        // popup.
        getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        getWindow().setBackgroundDrawable( new ColorDrawable( 0x00000000 ) );

        ( (TextView) findViewById( R.id.ID_POPUP_TITLE ) ).setText( title );

        contentsView = (TextView) findViewById( R.id.ID_POPUP_CONTENTS );
        contentsView.setText( contents );

        TextView txtBtnLeft = (TextView) findViewById( R.id.ID_POPUP_BTN_LEFT );
        TextView txtBtnRight = (TextView) findViewById( R.id.ID_POPUP_BTN_RIGHT );

        // 1 - 왼쪽 버튼 숨김
        if( type == 1 ) {
            txtBtnLeft.setVisibility( View.GONE );
        }

        txtBtnLeft.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                dismiss();

                new Handler().postDelayed( new Runnable() {

                    @Override
                    public void run() {

                        if( listener != null ) {
                            listener.onConfirm();
                        }
                    }
                }, 100 );
            }
        } );

        // A second setOnClickListener on the same left button replaces the first, so for any type
        // but 1 the left button reports onCancel; with type 1 it is hidden and keeps the onConfirm
        // listener.
        if( type != 1 ) {
            ( (TextView) findViewById( R.id.ID_POPUP_BTN_LEFT ) ).setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v ) {

                    dismiss();

                    new Handler().postDelayed( new Runnable() {

                        @Override
                        public void run() {

                            if( listener != null ) {
                                listener.onCancel();
                            }
                        }
                    }, 100 );
                }
            } );
        }

        ( (TextView) findViewById( R.id.ID_POPUP_BTN_RIGHT ) ).setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                dismiss();

                new Handler().postDelayed( new Runnable() {

                    @Override
                    public void run() {

                        if( listener != null ) {
                            listener.onConfirm();
                        }
                    }
                }, 100 );
            }
        } );
    }

    public void setListener( PopupListener listener ) {

        this.listener = listener;
    }
}
