/*
 * Shows the class notice layout. When the running activity receives a new intent, it asks the
 * ClassNoticeFragment at R.id.fragment to reload its data.
 */
package com.fendaria.edu.teacher.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.view.fragment.ClassNoticeFragment;

public class ClassNoticeActivity extends BaseActivity {
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_class_notice);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Exceptions from the lookup, the cast or the reload are printed instead of thrown. A
        // missing fragment is simply skipped.
        try {
            ClassNoticeFragment noticeFragment = (ClassNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (noticeFragment != null) {
                noticeFragment.initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }
}
