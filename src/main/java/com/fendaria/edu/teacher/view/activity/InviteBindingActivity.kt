/*
 * Shows the invite-binding layout under a toolbar titled 邀请绑定 whose back arrow closes the screen;
 * initData loads nothing.
 */
package com.fendaria.edu.teacher.view.activity

import android.os.Bundle
import com.fendaria.edu.teacher.R
import kotlinx.android.synthetic.main.activity_invite_binding.*

/**
 * 邀请绑定
 */
class InviteBindingActivity : BaseActivity() {

    override fun setContentLayout() {
        setContentView(R.layout.activity_invite_binding)
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle("邀请绑定")
        toolBar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
    }
}
