/*
 * Shows the join_step1 permission guide. Pressing next, or any activity result coming back, stores
 * set_permission as true, returns RESULT_OK and finishes. Back instead closes every activity below
 * it with the same affinity.
 */
package com.talrivia.skt_lmc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrivia.skt_lmc.R;

import unnamed.AppPaths;
import unnamed.PrefStore;

public class PermissionActivity extends Activity {
    public Button nextButton = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_step1);
        
        LinearLayout area = (LinearLayout)findViewById(R.id.id_call_log_area);
        
        // The call log area is made visible only on P and later when AppPaths.isEnabled() is true;
        // otherwise the layout's own visibility stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if ( AppPaths.isEnabled() ) {
                area.setVisibility(LinearLayout.VISIBLE);
            }
        }
        
        nextButton = (Button)findViewById(R.id.ID_INTRO_STEP_BTN_NEXT);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code and result code count as done here, including a cancelled result.
        saveAndFinish();
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public final void saveAndFinish() {
        PrefStore.putBoolean(getApplicationContext(), "set_permission", true);
        // An empty Intent is returned as the result data; the stored preference is the only
        // outcome other than RESULT_OK.
        setResult(RESULT_OK, new Intent() );
        finish();
    }
}
