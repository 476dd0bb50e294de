/*
 * Popup with a progress bar, a contents text and a cancel button, built from the progress layout.
 * setupViews must run before setProgress or getProgressMax, since it is what finds the bar. Cancel
 * dismisses the popup and calls the callback's onCancel 100 ms later if one is set.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivia.skt_lmc.R;

public class ProgressPopup extends PopupHelper {
    public ProgressCallback callback;
    public ProgressBar progressBar;
    public TextView cancelButton;

    public ProgressPopup(Context context, View anchor) {
        super(context,anchor);
        createPopup(context, R.layout.popup_progress);
    }

    public interface ProgressCallback {
        void onCancel();
    }

    @Override
    public void showAtAnchor(){
        super.showAtAnchor();
    }

    public int getProgressMax() {
        return progressBar.getMax();
    }

    public void setupViews(int title, int contents) {
        TextView text = contentView.findViewById(R.id.ID_POPUP_PROGRESS_CONTENTS);
        text.setText(context.getResources().getString(contents));

        progressBar = contentView.findViewById(R.id.ID_POPUP_PROGRESS_BAR);
        // Each setup starts the bar at 0.
        progressBar.setProgress(0);

        cancelButton = contentView.findViewById(R.id.ID_POPUP_PROGRESS_BTN);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The callback is read when the delay ends, so one set just after the click still
                // gets onCancel.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.onCancel();
                        }
                    }
                }, 100);
            }
        });
    }

    public void setCallback(ProgressCallback callback){
        this.callback = callback;
    }

    public void setProgress(final int progress){
        // Posting to the bar lets callers on any thread update it; the change is applied on the UI
        // thread.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                 progressBar.setProgress(progress);
            }
        });
    }
}
