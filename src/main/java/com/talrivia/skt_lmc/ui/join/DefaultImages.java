/*
 * Shows the five preset profile drawables in a grid, lets the user mark one, and returns the
 * choice to the calling activity. Tapping a cell stores the drawable id and a 1-based position in
 * two fields and shows the selection marker on that cell only. Confirm puts both values into the
 * result intent with RESULT_OK. Back clears the values and closes without setting a result. Both
 * paths leave through closeScreen.
 */
package com.talrivia.skt_lmc.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrivia.skt_lmc.R;

import unnamed.Logger;
import unnamed.ToastUtil;

public class DefaultImages extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DefaultImages";

    public GridView gridView;
    /**
     * -1 means nothing is chosen; confirm checks this before returning a result.
     */
    public int selectedDrawable = -1;
    /**
     * 1-based index into profileImages, so tapping the first cell stores 1.
     */
    public int selectedPosition = -1;

    public static int[] profileImages = {
            R.drawable.profile_image_main01,
            R.drawable.profile_image_main02,
            R.drawable.profile_image_main03,
            R.drawable.profile_image_main04,
            R.drawable.profile_image_main05
    };

    public View confirmButton;
    public View backButton;
    public TextView titleView;

    public final void closeScreen() {
        this.finish();
        // Runs right after finish() so the layout_resume/layout_remove pair replaces the default
        // exit animation.
        overridePendingTransition(R.animator.layout_resume, R.animator.layout_remove);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_SUB_TITLE_BTN_BACK:
                // Clears the selection before leaving; setResult is not called on this path.
                selectedDrawable = -1;
                selectedPosition = -1;
                closeScreen();
                break;
            case R.id.ID_SUB_TITLE_BTN_CONFIRM:
                if (selectedDrawable == -1) {
                    ToastUtil.show(getApplicationContext(), R.string.default_img_nonselect);
                } else {
                    Logger.info(TAG, "Select Drawable : " + selectedDrawable + ", mPosition : " + selectedPosition);
                    Intent intent = new Intent();
                    // The caller reads the choice back under these two keys. For example, tapping
                    // the third cell returns profileImages[2] and position 3.
                    intent.putExtra("default_drawable_key", selectedDrawable);
                    intent.putExtra("default_position_key", selectedPosition);
                    setResult(RESULT_OK, intent);
                    closeScreen();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.defaultimages);

        titleView = (TextView) findViewById(R.id.ID_SUB_TITLE_TXT);
        confirmButton = findViewById(R.id.ID_SUB_TITLE_BTN_CONFIRM);
        backButton = findViewById(R.id.ID_SUB_TITLE_BTN_BACK);

        gridView = (GridView) findViewById(R.id.default_gridview);

        backButton.setOnClickListener(this);
        // Starts disabled and without a click listener; both are set on the first cell tap, so
        // confirm can't act before a choice exists.
        confirmButton.setEnabled(false);
        confirmButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.image_edit_emoticon);

        gridView.setAdapter(new GridAdapter(this, profileImages));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                confirmButton.setEnabled(true);
                confirmButton.setOnClickListener(DefaultImages.this);

                // Walks the grid's current child views, showing the grid_img_selected marker on
                // the tapped one and hiding it on every other, so at most one child shows the
                // marker.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    if (i == position) {
                        selectedDrawable = profileImages[position];
                        selectedPosition = position + 1;
                        gridView.getChildAt(i).findViewById(R.id.grid_img_selected).setVisibility(View.VISIBLE);
                    } else { // 선택되지 않은 그리드 비활성화
                        gridView.getChildAt(i).findViewById(R.id.grid_img_selected).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (gridView != null) {
            gridView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // 4 is KeyEvent.KEYCODE_BACK, which closes the screen like the back button. Returning true
        // for every key code marks all key presses as handled, not only back.
        if (keyCode == 4) {
            closeScreen();
        }
        return true;
    }

    public class GridAdapter extends BaseAdapter {
        public final Context context;
        public final int[] drawableIds;

        public GridAdapter(Context context, int[] drawableIds) {
            this.context = context;
            this.drawableIds = drawableIds;
        }

        @Override
        public int getCount() {
            return drawableIds.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is exposed; the click handler works from the position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A view is inflated and given its image only when none is passed in; a passed-in view
            // is returned as it is.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.default_item, null);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_img);
                int drawableId = drawableIds[position];

                imageView.setBackground(context.getResources().getDrawable(drawableId));
            }
            return convertView;
        }
    }
}
