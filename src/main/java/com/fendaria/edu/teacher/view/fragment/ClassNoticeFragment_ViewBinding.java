/*
 * Binds ClassNoticeFragment's toolbar, notice RecyclerView and SwipeRefreshLayout by looking up
 * required views of the given types by id in the root view. unbind sets those fields back to null,
 * which is the state the fragment's null checks on refreshLayout guard against.
 */
package com.fendaria.edu.teacher.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendaria.edu.teacher.R;
import com.fendaria.edu.teacher.ui.ToolbarCompat;

public class ClassNoticeFragment_ViewBinding implements Unbinder {
    private ClassNoticeFragment target;

    @UiThread
    public ClassNoticeFragment_ViewBinding(ClassNoticeFragment target, View source) {
        this.target = target;

        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolbarCompat.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassNoticeFragment target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
