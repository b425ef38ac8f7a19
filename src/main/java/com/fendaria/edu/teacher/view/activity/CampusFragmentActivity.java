/*
 * Hosts a CampusFragment in R.id.frameLayout below a back header that closes the screen. On API 21
 * and above, the layout draws behind a transparent status bar.
 */
package com.fendaria.edu.teacher.view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.view.fragment.CampusFragment;

public class CampusFragmentActivity extends BaseActivity {
    @Override
    protected void setContentLayout() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE
            // keeps the insets from changing when system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_campus_fragment);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated screen gets its CampusFragment back from the saved state.
        if (savedInstanceState != null) return;
        CampusFragment campusFragment = new CampusFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, campusFragment).commit();
    }

    @Override
    protected void initData() {

    }
}
